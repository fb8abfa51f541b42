package com.uzmap.pkg;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the app engine's application: keeps the app context so that the engine's
 * resource finder works even when Android starts a page or service before any module exists.
 */
public class UZApplication extends Application {

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}
