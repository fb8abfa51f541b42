package com.example.keepingappalive;

import android.content.Context;
import android.content.Intent;

import com.example.keepingappalive.receiver.BootBroadcastReceiver;
import com.example.keepingappalive.utils.Contants;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Script module of the keep-alive part.
 */
public class UZKeepAppAlive extends UZModule {

	public UZKeepAppAlive(UZWebView webView) {
		super(webView);
	}

	/**
	 * Starts keep-alive; the callback gets {"status":"h:m:s"} at each tick of DaemonService.
	 */
	public void jsmethod_startKeepAlive(UZModuleContext moduleContext) {
		Contants.startKeepAlive = moduleContext;
		Contants.isLoop = moduleContext.optBoolean("isLoop", true);
		Contants.delay = moduleContext.optInt("delay", 1000);
		Contants.period = moduleContext.optInt("period", 1000);
		new BootBroadcastReceiver().keepAlive(mContext);
	}

	/**
	 * Stops the ticks; DaemonService.stopTimerBroad answers {"status":1}.
	 */
	public void jsmethod_stopTimer(UZModuleContext moduleContext) {
		Contants.stopTimer = moduleContext;
		mContext.sendBroadcast(new Intent("stopTimer"));
	}

	/**
	 * Saves the alarm for BootBroadcastReceiver and registers or cancels it now.
	 */
	public void jsmethod_setAlarm(UZModuleContext moduleContext) {
		JSONObject alarmJson = moduleContext.get();
		mContext.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit().putString("alarm", alarmJson.toString()).apply();
		JSONObject ret = new JSONObject();
		try {
			BootBroadcastReceiver.setAlarm(mContext, alarmJson);
			ret.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
			moduleContext.error(ret);
			return;
		}
		moduleContext.success(ret);
	}
}
