package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.UZWidgetInfo;

/**
 * Stand-in for the app engine's module base class. The engine makes a module with its web view
 * and calls the module's jsmethod_NAME(UZModuleContext) when a script calls NAME.
 */
public class UZModule {

	private final UZWebView mWebView;
	protected Context mContext;

	public UZModule(UZWebView webView) {
		mWebView = webView;
		mContext = webView.getContext();
	}

	public Context getContext() {
		return mContext;
	}

	public UZWidgetInfo getWidgetInfo() {
		return mWebView.getWidgetInfo();
	}

	public void startActivity(Intent intent) {
		mContext.startActivity(intent);
	}

	/**
	 * The real path of a script path: "widget://img/a.png" is the app's asset
	 * "file:///android_asset/widget/img/a.png"; any other path is already real.
	 */
	public String makeRealPath(String path) {
		if (path.startsWith("widget://")) {
			return "file:///android_asset/widget/" + path.substring("widget://".length());
		}
		return path;
	}
}
