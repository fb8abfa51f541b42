package com.example.keepingappalive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a receiver for screen off, screen on and user present and passes them to a listener.
 */
public class ScreenReceiverUtil {

	public interface SreenStateListener {
		void onSreenOn();

		void onSreenOff();

		void onUserPresent();
	}

	private final Context mContext;
	private SreenStateListener mStateListener;

	public ScreenReceiverUtil(Context context) {
		mContext = context;
	}

	private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mStateListener.onSreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mStateListener.onSreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mStateListener.onUserPresent();
			}
		}
	};

	public void setScreenReceiverListener(SreenStateListener listener) {
		mStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mScreenReceiver, filter);
	}
}
