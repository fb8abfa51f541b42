/*
 * Runs as a foreground service that schedules a Timer task on each start command. The task counts
 * a clock of hours, minutes and seconds and broadcasts it with action "timeReceiver" and a "time"
 * extra. Contants.isLoop, delay and period control the timing. The live task is published in
 * Contants.mMyTimerTask so the nested stopTimerBroad receiver can cancel it and report status 1 to
 * Contants.stopTimer. onDestroy removes the notification and starts the service again.
 */
package com.example.keepingappalive.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.keepingappalive.utils.Contants;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 前台service
 */
public class DaemonService extends Service {

	public static final int NOTICE_ID = 100;
	private static final String TAG = "DaemonService";
	/**
	 * Created in init from onCreate; StartTimer relies on it, along with the Intent and Bundle
	 * used for broadcasts.
	 */
	private Timer timer = null;
	private SimpleDateFormat sdf = null;
	private Intent timeIntent = null;
	private Bundle bundle = null;
	/**
	 * Clock counters start at zero and keep their values when the task is replaced within one
	 * service instance.
	 */
	private int timeHour;
	private int timeMin;
	private int timeSec;
	private MyTimerTask mMyTimerTask;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "DaemonService---->onCreate被调用，启动前台service");
		init();

		// API 18及以上，弹出一个可见通知
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setSmallIcon(UZResourcesIDFinder.getResDrawableID("ic_launcher"));
			builder.setContentTitle("KeepAppAlive");
			builder.setContentText("DaemonService is runing...");
			startForeground(NOTICE_ID, builder.build());
			// 启动CancelNoticeService
			Intent intent = new Intent(this, CancelNoticeService.class);
			startService(intent);
		} else {
			// API低于18，使用空通知调用startForeground
			startForeground(NOTICE_ID, new Notification());
		}
	}

	private void init() {
		timer = new Timer();
		sdf = new SimpleDateFormat("yyyy年MM月dd日 hh:mm:ss");
		timeIntent = new Intent();
		bundle = new Bundle();
	}

	public void StartTimer() {
		// Cancelling the old task first keeps repeated start commands from stacking tasks on the
		// same Timer.
		if (mMyTimerTask != null) {
			mMyTimerTask.cancel();
			mMyTimerTask = null;
		}
		mMyTimerTask = new MyTimerTask();
		Contants.mMyTimerTask = mMyTimerTask;
		// With isLoop the task repeats every period milliseconds after delay. Otherwise it runs
		// once, so the clock only reaches 0:0:1.
		if (Contants.isLoop) {
			timer.schedule(mMyTimerTask, Contants.delay, Contants.period);
		} else {
			timer.schedule(mMyTimerTask, Contants.delay);
		}
	}

	public class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Each run adds one second whatever the real period is. From 23:59:59, seconds carry
			// into minutes, minutes carry into hours, and hour 24 resets everything to 0:0:0. The
			// text is unpadded, for example "1:5:9".
			timeSec += 1;
			if (timeSec == 60) {
				timeSec = 0;
				timeMin += 1;
			}
			if (timeMin == 60) {
				timeMin = 0;
				timeHour += 1;
			}
			if (timeHour == 24) {
				timeSec = 0;
				timeMin = 0;
				timeHour = 0;
			}
			String time = timeHour + ":" + timeMin + ":" + timeSec;
			sendTimeChangedBroadcast(time);
		}

		private void sendTimeChangedBroadcast(String time) {
			// The same Intent and Bundle are reused for every broadcast; each call overwrites the
			// "time" extra.
			bundle.putString("time", time + "");
			timeIntent.putExtras(bundle);
			timeIntent.setAction("timeReceiver");
			sendBroadcast(timeIntent);// 发送广播
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "前台服务的onStartCommand");
		StartTimer();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// API 18及以上，取消通知
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(NOTICE_ID);
		}
		Log.e(TAG, "DaemonService---->onDestroy，前台service被杀死了");
		// 启动自己
		Intent intent = new Intent(getApplicationContext(), DaemonService.class);
		// Starting itself here brings the service back after a stop, running onCreate and
		// onStartCommand again.
		startService(intent);
	}

	public static class stopTimerBroad extends BroadcastReceiver {
		private JSONObject resObj;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Cancels only the task. The service and its Timer keep running, and a later start
			// command schedules a new task.
			try {
				if (Contants.mMyTimerTask != null) {
					Contants.mMyTimerTask.cancel();
					Contants.mMyTimerTask = null;
				}
				resObj = new JSONObject();
				resObj.put("status", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (Contants.stopTimer != null) {
				Contants.stopTimer.success(resObj, false);
			}
			Log.e("取消发布消息", "1");
		}
	}
}
