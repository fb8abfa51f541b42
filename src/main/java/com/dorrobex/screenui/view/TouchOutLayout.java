package com.dorrobex.screenui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Page layout that calls its OnFinishListener when a finger drags across more than a third of its
 * width. A tap or a shorter drag does nothing.
 */
public class TouchOutLayout extends LinearLayout {

	public interface OnFinishListener {
		void onFinish();
	}

	private OnFinishListener onFinishListener;
	private float downX;

	public TouchOutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (Math.abs(event.getX() - downX) > getWidth() / 3f && onFinishListener != null) {
				onFinishListener.onFinish();
			}
		}
		return true;
	}
}
