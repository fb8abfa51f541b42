package com.example.keepingappalive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.keepingappalive.activity.SinglePixelActivity;

import java.lang.ref.WeakReference;

/**
 * Starts the one-pixel activity while the screen is off and finishes it when it comes on.
 */
public class ScreenManager {

	private static ScreenManager mScreenManager;
	private final Context mContext;
	private WeakReference<Activity> mActivityRef;

	private ScreenManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ScreenManager getScreenManagerInstance(Context context) {
		if (mScreenManager == null) {
			mScreenManager = new ScreenManager(context);
		}
		return mScreenManager;
	}

	/** Called by SinglePixelActivity once it is created. */
	public void setSingleActivity(Activity activity) {
		mActivityRef = new WeakReference<Activity>(activity);
	}

	public void startActivity() {
		Intent intent = new Intent(mContext, SinglePixelActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public void finishActivity() {
		Activity activity = mActivityRef == null ? null : mActivityRef.get();
		if (activity != null) {
			activity.finish();
		}
	}
}
