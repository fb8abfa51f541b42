package com.dorrobex.screenui;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorrobex.screenui.service.PageControlService;
import com.dorrobex.screenui.utils.LogUtil;
import com.dorrobex.screenui.utils.MouleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

/**
 * UI扩展模块类，封装了UI扩展接口。
 * <p>
 * UI扩展由<code>UZModule</code>和
 * <code>UZModuleContext</code>组成。
 * 
 */
public class UZScreenTaskUI extends UZModule {

	/**
	 * 构造函数
	 * 
	 * @param webView
	 *            当前模块所属的WEB容器运行实例
	 */
	public UZScreenTaskUI(UZWebView webView) {
		// Debug logging follows the widget's debug flag on each module creation.
		super(webView);
		if (getWidgetInfo().debug) {
			LogUtil.setDebug(true);
		} else {
			LogUtil.setDebug(false);
		}
	}

	/**
	 * 对应js的start方法
	 */
	public void jsmethod_start(final UZModuleContext uzModuleContext) {
		LogUtil.logi("in start");
		// Without DISABLE_KEYGUARD the service is not started and the error carries code 2.
		boolean permission = checkPermission();
		if (!permission) {
			HashMap<String, Object> par = new HashMap<String, Object>();
			par.put("code", 2);
			MouleUtil.error(uzModuleContext, par, false);
		} else {
			UiData data = new UiData(uzModuleContext, UZScreenTaskUI.this);
			Intent intent = new Intent(mContext, PageControlService.class);
			if (data != null) {
				intent.putExtra("uidata", data);
			}
			mContext.startService(intent);
			MouleUtil.succes(uzModuleContext);
		}
	}

	/***
	 * js close 对应js的close方法
	 * 
	 * @param uzModuleContext
	 */
	public void jsmethod_close(final UZModuleContext uzModuleContext) {
		// Success is reported whether or not the service was running.
		Intent intent = new Intent(mContext, PageControlService.class);
		mContext.stopService(intent);
		MouleUtil.succes(uzModuleContext);
	}

	/**
	 * True if either the calling process or this app holds DISABLE_KEYGUARD.
	 */
	private boolean checkPermission() {
		String permission = "android.permission.DISABLE_KEYGUARD";
		int res = getContext().checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

}
