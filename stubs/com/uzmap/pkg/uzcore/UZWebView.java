package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the app engine's web view, which the engine hands to each module's constructor.
 * It gives the module its context and the widget's info.
 */
public class UZWebView {

	private final Context context;
	private final UZWidgetInfo widgetInfo;

	public UZWebView(Context context, UZWidgetInfo widgetInfo) {
		this.context = context;
		this.widgetInfo = widgetInfo;
	}

	public Context getContext() {
		return context;
	}

	public UZWidgetInfo getWidgetInfo() {
		return widgetInfo;
	}
}
