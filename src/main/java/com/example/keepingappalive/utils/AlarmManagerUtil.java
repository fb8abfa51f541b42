package com.example.keepingappalive.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmManagerUtil {

	public static final String ALARM_ACTION = "com.example.keepingappalive";

	/**
	 * Registers alarm id for the next hour:minute, carrying tips. flag 0: every day; 1: once; 2:
	 * every week on week, numbered as Calendar.DAY_OF_WEEK (1 Sunday ... 7 Saturday).
	 */
	public static void setAlarm(Context context, int flag, int hour, int minute, int id, int week, String tips) {
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long interval = AlarmManager.INTERVAL_DAY;
		if (flag == 2) {
			interval *= 7;
			calendar.add(Calendar.DAY_OF_MONTH, (week - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7);
		}
		if (calendar.getTimeInMillis() <= now) {
			calendar.setTimeInMillis(calendar.getTimeInMillis() + interval);
		}
		Intent intent = new Intent(ALARM_ACTION);
		intent.putExtra("tips", tips);
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (flag == 1) {
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, sender);
		}
	}

	public static void cancelAlarm(Context context, String action, int id) {
		PendingIntent pi = PendingIntent.getBroadcast(context, id, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
