package com.example.keepingappalive.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * Takes DaemonService's notice out of view: it goes to the foreground under the same NOTICE_ID,
 * then leaves it removing the notice, and stops. DaemonService stays in the foreground.
 */
public class CancelNoticeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(UZResourcesIDFinder.getResDrawableID("ic_launcher"));
		startForeground(DaemonService.NOTICE_ID, builder.build());
		stopForeground(true);
		stopSelf();
		return START_NOT_STICKY;
	}
}
