/*
 * Gives script code a floating window. jsmethod_init builds the FloatingService intent.
 * jsmethod_createWindow turns script parameters into a WindowParam, then binds and starts the
 * service. Later calls reach the service through floatingService, which is set once the binding
 * connects. Window clicks come back through onClick to the callback saved by createWindow. Results
 * use createRet's code/msg object, with 200 for success and 400 for failure. init must run before
 * createWindow, because mContext and mIntent are set only there.
 */
package com.yb.modulesuspensionwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiModuleSuspensionWindow extends UZModule implements WindowInterface {

	// 上下文对象
	private Context mContext;
	// 服务对象
	private FloatingService floatingService;
	// 服务启动intent
	private Intent mIntent;

	/**
	 * Callback of the latest createWindow call, kept so onClick can report clicks after that call
	 * has returned.
	 */
	private UZModuleContext uzModuleContext;

	public ApiModuleSuspensionWindow(UZWebView webView) {
		super(webView);
	}

	/**
	 * 初始化方法
	 */
	public void jsmethod_init(UZModuleContext moduleContext) {
		mContext = moduleContext.getContext();
		// 构建服务intent
		mIntent = new Intent(mContext, FloatingService.class);
	}

	/**
	 * 检测是否有悬浮窗权限
	 */
	public void jsmethod_getAppOps(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		try {
			boolean res = checkFloatPermission(moduleContext.getContext());
			ret.put("p", res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}

	/**
	 * 创建window
	 */
	public void jsmethod_createWindow(UZModuleContext moduleContext) {
		uzModuleContext = moduleContext;
		// 如果无window对象，则创建
		if (floatingService == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Without overlay permission the settings screen is opened, but creation goes on
				// without waiting for the user.
				if (!Settings.canDrawOverlays(moduleContext.getContext())) {
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
					startActivity(intent);
				}
			}
			// 构建window参数对象
			WindowParam windowParam = null;
			try {
				// Create mode fills defaults for any omitted value.
				windowParam = convertParam(moduleContext, true);
			} catch (JSONException e) {
				e.printStackTrace();
				moduleContext.error(createRet(false, "参数异常，请检查"));
			}
			mIntent.putExtra("param", windowParam);
			// Binding hands this module the service object. startService keeps the service running
			// apart from the binding.
			mContext.bindService(mIntent, new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					// 预留断开接口
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					floatingService = ((FloatingService.MyBinder) service).getFloatingService();
					// 设置点击监听
					floatingService.setClick(ApiModuleSuspensionWindow.this);
				}
			}, Context.BIND_AUTO_CREATE);
			mContext.startService(mIntent);

			// Success is reported right away, before onServiceConnected has run.
			moduleContext.success(createRet(true, "创建成功"), false);
		} else {
			moduleContext.error(createRet(false, "重复创建"));
		}
	}

	/**
	 * 更新window
	 */
	public void jsmethod_updateWindow(UZModuleContext moduleContext) {
		// Updating needs a connected service; otherwise a 400 error is returned.
		if (floatingService == null) {
			moduleContext.error(createRet(false, "窗口未创建"));
			return;
		}
		try {
			// Update mode leaves omitted fields at 0 or null.
			floatingService.updateWindow(convertParam(moduleContext, false));
			moduleContext.success(createRet(true, "更新成功"));
		} catch (JSONException e) {
			e.printStackTrace();
			moduleContext.error(createRet(false, "参数异常"));
		}

	}

	/**
	 * 显示window
	 */
	public void jsmethod_show(UZModuleContext moduleContext) {
		// With no connected service, show and hidden do nothing and send no callback.
		if (floatingService != null) {
			floatingService.showWindow();
		}
	}

	/**
	 * 隐藏window
	 */
	public void jsmethod_hidden(UZModuleContext moduleContext) {
		if (floatingService != null) {
			floatingService.hidden();
		}
	}

	/**
	 * 检查悬浮窗权限
	 */
	private boolean checkFloatPermission(Context context) {
		// Below API 19 the permission counts as granted. API 23 and above use
		// Settings.canDrawOverlays. In between, the app-op is checked through reflection.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		} else {
			try {
				Class cls = Class.forName("android.content.Context");
				Field appOpsServiceField = cls.getDeclaredField("APP_OPS_SERVICE");
				appOpsServiceField.setAccessible(true);
				Object obj = appOpsServiceField.get(cls);

				if (!(obj instanceof String)) {
					return false;
				}
				String appOpsServiceName = (String) obj;
				// Looks up the AppOpsManager through Context.APP_OPS_SERVICE by reflection.
				// checkOp's result is then compared with AppOpsManager.MODE_ALLOWED.
				obj = cls.getMethod("getSystemService", String.class).invoke(context, appOpsServiceName);

				cls = Class.forName("android.app.AppOpsManager");
				Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
				modeAllowedField.setAccessible(true);

				Method checkOp = cls.getMethod("checkOp", int.class, int.class, String.class);
				int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());

				return result == modeAllowedField.getInt(cls);
			} catch (Exception e) {
				// Any reflection failure counts as no permission.
				return false;
			}
		}
	}

	/**
	 * 转换参数对象
	 */
	private WindowParam convertParam(UZModuleContext moduleContext, boolean isCreate) throws JSONException {
		// Create defaults are x and y 0, w and h 80, slid "yes", text "1%", textSize 15, radius
		// 40, bgColor #ff00ff and color #ffffff.
		if (isCreate) {
			WindowParam windowParam = new WindowParam();
			windowParam.setX(moduleContext.optInt("x", 0));
			windowParam.setY(moduleContext.optInt("y", 0));
			windowParam.setW(moduleContext.optInt("w", 80));
			windowParam.setH(moduleContext.optInt("h", 80));
			windowParam.setSlid(moduleContext.optString("slid", "yes"));
			windowParam.setText(moduleContext.optString("text", "1%"));
			WindowParam.Style style = new WindowParam.Style();
			JSONObject opt = moduleContext.optJSONObject("style");
			// 未传style时使用默认样式
			if (opt == null) {
				opt = new JSONObject();
			}
			Integer textSize = 15;
			if (opt.has("textSize")) {
				// textSize and radius must be JSON integers, since the values are cast straight to
				// Integer.
				textSize = (Integer) opt.get("textSize");
			}
			style.setTextSize(textSize);
			Integer radius = 40;
			if (opt.has("radius")) {
				radius = (Integer) opt.get("radius");
			}
			style.setRadius(radius);
			String bgImg = null;
			if (opt.has("bgImg")) {
				bgImg = (String) opt.get("bgImg");
				// The path from makeRealPath keeps only the part after "android_asset/". For
				// example, a path ending in android_asset/widget/a.png gives widget/a.png. Index
				// [1] needs that segment to be present.
				bgImg = makeRealPath(bgImg).split("android_asset/")[1];
			}
			style.setBgImg(bgImg);
			String bgColor = "#ff00ff";
			if (opt.has("bgColor")) {
				bgColor = (String) opt.get("bgColor");
			}
			style.setBgColor(bgColor);
			String color = "#ffffff";
			if (opt.has("color")) {
				color = (String) opt.get("color");
			}
			style.setColor(color);
			windowParam.setStyle(style);
			return windowParam;
		} else {
			// Update defaults are 0 and null, and a missing style object sets the style itself to
			// null.
			WindowParam windowParam = new WindowParam();
			windowParam.setX(moduleContext.optInt("x", 0));
			windowParam.setY(moduleContext.optInt("y", 0));
			windowParam.setW(moduleContext.optInt("w", 0));
			windowParam.setH(moduleContext.optInt("h", 0));
			windowParam.setSlid(moduleContext.optString("slid", null));
			windowParam.setText(moduleContext.optString("text", null));
			WindowParam.Style style = new WindowParam.Style();
			JSONObject opt = moduleContext.optJSONObject("style");
			if (opt == null) {
				windowParam.setStyle(null);
				return windowParam;
			}
			Integer textSize = 0;
			if (opt.has("textSize")) {
				textSize = (Integer) opt.get("textSize");
			}
			style.setTextSize(textSize);
			Integer radius = 0;
			if (opt.has("radius")) {
				radius = (Integer) opt.get("radius");
			}
			style.setRadius(radius);
			String bgImg = null;
			if (opt.has("bgImg")) {
				bgImg = (String) opt.get("bgImg");
				bgImg = makeRealPath(bgImg).split("android_asset/")[1];
			}
			style.setBgImg(bgImg);
			String bgColor = null;
			if (opt.has("bgColor")) {
				bgColor = (String) opt.get("bgColor");
			}
			style.setBgColor(bgColor);
			String color = null;
			if (opt.has("color")) {
				color = (String) opt.get("color");
			}
			style.setColor(color);
			windowParam.setStyle(style);
			return windowParam;
		}
	}

	/**
	 * 构建返回结果
	 */
	private JSONObject createRet(boolean res, String msg) {
		JSONObject ret = new JSONObject();
		try {
			// 200 marks success and 400 failure, both with the given message.
			if (res) {
				ret.put("code", 200);
				ret.put("msg", msg);
			} else {
				ret.put("code", 400);
				ret.put("msg", msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 悬浮窗点击事件
	 */
	@Override
	public void onClick() {
		JSONObject ret = new JSONObject();
		try {
			// Code 201 sets click events apart from the 200 and 400 results sent on the same
			// createWindow callback.
			ret.put("code", 201);
			ret.put("msg", "点击事件");
			// Relies on createWindow having stored uzModuleContext before any click arrives.
			uzModuleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
