/*
 * Runs as a sticky foreground service that opens OnLockActivity each time the screen turns on,
 * handing it the latest UiData it was given. onCreate registers a receiver for screen-off,
 * screen-on and user-present broadcasts, and onDestroy unregisters it; only screen-on leads to an
 * action. onStartCommand posts the foreground notification, whose tap opens EntranceActivity,
 * caches any UiData extra from the start intent, and opens the page right away when the static
 * onPage flag is true.
 */
package com.dorrobex.screenui.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dorrobex.screenui.UiData;
import com.dorrobex.screenui.activity.OnLockActivity;
import com.dorrobex.screenui.utils.LogUtil;
import com.uzmap.pkg.EntranceActivity;

public class PageControlService extends Service {

    /**
     * Read on every start command but never written by this class, so whoever sets it decides
     * whether a start also opens the page immediately.
     */
    public static boolean onPage = false;

    /**
     * Holds the last non-null UiData from a start intent; a later start without the extra keeps
     * the previous value, and before any arrives the activity is launched without it.
     */
    private UiData mUiData = null;

    private KeyguardManager mKeyguardManager = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isCreated = false;

    @Override
    public void onCreate() {
        isCreated = true;
        registerScreenActionReceiver(); // 注册
    }

    public void gotoScreenLockPage() {
        Intent intent = new Intent();
        intent.setClass(this, OnLockActivity.class);
        if (mUiData != null) {
            intent.putExtra("uidata", mUiData);
        }
        // Required because the activity is started from a Service context, which has no task of
        // its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logi("on start comment");
        Intent mIntent = new Intent(PageControlService.this, EntranceActivity.class);
        PendingIntent notificationIntent = PendingIntent.getActivity(PageControlService.this, 0, mIntent, 0);
        Notification noti = new Notification.Builder(PageControlService.this)
                .setContentIntent(notificationIntent)
                .build();
        // Foreground status makes the system far less likely to stop the service, which keeps the
        // screen receiver registered; the notification id only has to be non-zero.
        startForeground(9998, noti);
        // The intent is null when the system recreates the service under START_STICKY, in which
        // case no UiData is read.
        if (intent != null) {
            UiData data = (UiData) intent.getSerializableExtra("uidata");
            if (data != null) {
                mUiData = data;
                LogUtil.logi("already = " + mUiData.getAlready());
            }
        }
        if (onPage) {
            gotoScreenLockPage();
        }
        return START_STICKY;
    }

    private void registerScreenActionReceiver() {
        IntentFilter filter = new IntentFilter();
        // Screen on and off broadcasts are delivered only to receivers registered at runtime,
        // which is why the filter is built in code here.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(receiver, filter); // 注册
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 打开页面, 以希望达到锁屏页面效果
                gotoScreenLockPage();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
