package com.example.keepingappalive.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.example.keepingappalive.utils.ScreenManager;

/**
 * One-pixel page kept open while the screen is off, so the app counts as in the foreground.
 */
public class SinglePixelActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = 1;
		params.height = 1;
		window.setAttributes(params);
		ScreenManager.getScreenManagerInstance(this).setSingleActivity(this);
	}
}
