package com.dorrobex.screenui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrobex.screenui.UiData;
import com.dorrobex.screenui.service.PageControlService;
import com.dorrobex.screenui.utils.LogUtil;
import com.dorrobex.screenui.view.CircleProgreeeView;
import com.dorrobex.screenui.view.TouchOutLayout;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * Progress screen shown over the lock screen, filled from the UiData extra.
 */
public class OnLockActivity extends Activity {

	/**
	 * 锁屏布局
	 */
	private TouchOutLayout parentLayout;

	/**
	 * 进度动画view
	 */
	private CircleProgreeeView progressView;
	/**
	 * 页面的next--
	 */
	private TextView textview_next;
	/**
	 * 直线距离---
	 */
	private TextView textView_distance;
	
	private UiData data = null;
	
	/**
	 * Activity的引用
	 */
	private Context mContext;
	
	@Override
	protected void onNewIntent(Intent intent) {
		// This activity can be reused for a later start, so the new data is applied here with an
		// 800 ms animation.
		super.onNewIntent(intent);
		if (progressView != null) {
			progressView.setAnimTime(800);
		}
		initData(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are added before setContentView.
		initConfig();
		int main_layout_id = UZResourcesIDFinder.getResLayoutID("activity_onlock");
		setContentView(main_layout_id);
		mContext = this;
		// initView must run before initData, which skips any view that is still null.
		initView();
		initData(getIntent());
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The static onPage flag is true only while this page is in the foreground.
		PageControlService.onPage = true;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		PageControlService.onPage = false;
	}
	
	
	
	/**
	 * 初始化来自intent的动态数据
	 * 
	 * @param intent
	 */
	private void initData(Intent intent) {
		// An intent without "uidata" leaves the current display and the stored data unchanged.
		UiData mData = (UiData) intent.getSerializableExtra("uidata");
		if (mData != null) {
			data = mData;
			if (progressView != null) {
				int already = mData.getAlready();
				int total = mData.getTotal();
				int alreadySize = mData.getAlreadyTextSize();
				int alreadyCircleColor = mData.getAlreadyCircleColor();

				int totalTextSize = mData.getTotalTextSize();
				int defaultCircleColor = mData.getDefaultCirleColor();
				if (alreadySize > 0) {
					progressView.setmAlreadySize(alreadySize);
				}
				if (totalTextSize > 0) {
					progressView.setTotalSize(totalTextSize);
				}
				LogUtil.logi(defaultCircleColor+"--"+alreadyCircleColor);
				if (defaultCircleColor != -1) {
					progressView.setDefaultRoundColor(defaultCircleColor);
				}
				if (alreadyCircleColor != -1) {
					progressView.setCompleteRoundColor(alreadyCircleColor);
				}
				// A negative already sets no progress. A negative total with a non-negative
				// already uses the single-argument setData.
				if ( already >= 0 && total >= 0) {
					progressView.setData(already, total);
				}else if ( already >= 0 && total < 0) {
					progressView.setData(already);
				}
			}
			if (textview_next != null) {
				String textNext = mData.getTopText();
				int nextSize = mData.getTopTextSize();
				int nextColor = mData.getTopTextColor();
				if (textNext != null) {
					textview_next.setText(textNext);
				}
				if (nextSize > 0) {
					textview_next.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextSize);
				}
				if (nextColor != -1) {
					textview_next.setTextColor(nextColor);
				}
			}
			
			if (textView_distance != null) {
				String textDistance = mData.getBottomText();
				int distanceSize = mData.getBottomTextSize();
				int distanceColor = mData.getBottomTextColor();
				if (textDistance != null) {
					textView_distance.setText(textDistance);
				}
				if (distanceSize > 0) {
					textView_distance.setTextSize(TypedValue.COMPLEX_UNIT_PX, distanceSize);
				}
				if (distanceColor != -1) {
					textView_distance.setTextColor(distanceColor);
				}
			}
		}
	}

	
	/**
	 * 初始化ui
	 */
	private void initView() {
		int parentId = UZResourcesIDFinder.getResIdID("layout_parent");
		parentLayout = findViewById(parentId);
		
		int progressId = UZResourcesIDFinder.getResIdID("progress_task");
		progressView = findViewById(progressId);
	
		int textViewNextId = UZResourcesIDFinder.getResIdID("textview_nextstation");
		textview_next = findViewById(textViewNextId);
		
		int textViewDistance  = UZResourcesIDFinder.getResIdID("textview_distance");
		textView_distance = findViewById(textViewDistance);
		
		// Finishing the touch layout opens the app entrance and then closes this page.
		parentLayout.setOnFinishListener(new TouchOutLayout.OnFinishListener() {
			@Override
			public void onFinish() {
				startActivity(new Intent(OnLockActivity.this, EntranceActivity.class));
				OnLockActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化必要的配置
	 */
	private void initConfig() {
		//锁屏有关的flag
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
