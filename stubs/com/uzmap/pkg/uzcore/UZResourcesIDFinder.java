package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.UZApplication;

/**
 * Stand-in for the app engine's resource finder: the app's resource id for a name, 0 if none.
 */
public class UZResourcesIDFinder {

	public static int getResLayoutID(String name) {
		return find(name, "layout");
	}

	public static int getResIdID(String name) {
		return find(name, "id");
	}

	public static int getResDrawableID(String name) {
		return find(name, "drawable");
	}

	private static int find(String name, String type) {
		Context context = UZApplication.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
