/*
 * Rebuilds a saved alarm when the boot-completed broadcast arrives and, if an alarm was
 * registered, starts the keep-alive parts. onReceive reads a JSON alarm description from the
 * "alarm" preferences and passes it to the static setAlarm, which turns it into AlarmManagerUtil
 * calls. When setAlarm returns true, onReceive calls keepAlive. keepAliveApp then attaches a
 * screen listener that starts or finishes the ScreenManager activity, starts the
 * JobSchedulerManager job and starts DaemonService. The listener uses mScreenManager, so it
 * depends on keepAliveApp having set that field first.
 */
package com.example.keepingappalive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.example.keepingappalive.service.DaemonService;
import com.example.keepingappalive.utils.AlarmManagerUtil;
import com.example.keepingappalive.utils.Contants;
import com.example.keepingappalive.utils.JobSchedulerManager;
import com.example.keepingappalive.utils.ScreenManager;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BootBroadcastReceiver extends BroadcastReceiver {   
    private static final String ACTION_BOOT="android.intent.action.BOOT_COMPLETED";  
   
    private ScreenReceiverUtil mScreenListener;  
    private ScreenManager mScreenManager;  
    private JobSchedulerManager mJobManager;  
   
    @Override  
    public void onReceive(Context context, Intent intent) {  
        // Only the boot-completed action is handled; any other action does nothing.
        if (intent.getAction().equals(ACTION_BOOT)) {  
            Toast.makeText(context, "开机了", Toast.LENGTH_LONG).show();
            SharedPreferences sp = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
            // With nothing saved, the empty default makes new JSONObject throw JSONException. That
            // exception is caught and logged, so no alarm is set and keepAlive is not reached.
            String alarm = sp.getString("alarm", "");
			//闹钟启动
            JSONObject alarmJson;
			try {
				alarmJson = new JSONObject(alarm);
				// keepAlive runs only when setAlarm reports a registered alarm. A saved cancel
				// request returns false and starts no services.
				if(alarmJson!=null && setAlarm(context, alarmJson)){
					keepAlive(context);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}    
        }  
    }
    
    /**
     * Registers or cancels the alarm that alarmJson describes, as saved by the module's setAlarm.
     * Returns true when an alarm was registered.
     */
    public static boolean setAlarm(Context context, JSONObject alarmJson) throws JSONException {
					// A missing isCancel key counts as false, so the default path registers
					// alarms.
					boolean isCancel = alarmJson.optBoolean("isCancel", false);
					if (isCancel) {
						int id = alarmJson.optInt("id");
						AlarmManagerUtil.cancelAlarm(context, "com.example.keepingappalive", id);
					}else{
						int id = alarmJson.optInt("id");
						// With no "time" value, or a null one, the alarm is built from daysOfWeek,
						// hour and minutes. Otherwise "time" is formatted, and its hour and minute
						// give one alarm keyed by id.
						if (alarmJson.isNull("time")) {
							JSONArray array = alarmJson.optJSONArray("daysOfWeek");
							int hour = alarmJson.optInt("hour");
							int minutes = alarmJson.optInt("minutes");
							// With exactly seven entries, one extra call with mode 0 is made
							// before the seven per-day calls. With one to six entries only the
							// per-day calls run, each passing index i and the entry's value. An
							// empty or missing array registers nothing.
							if (array!=null&&array.length()==7) {
								AlarmManagerUtil.setAlarm(context, 0, hour, minutes, 0, 0, alarmJson.toString());
								for (int i = 0; i < array.length(); i++) {
									AlarmManagerUtil.setAlarm(context, 2, hour, minutes, i, array.getInt(i),
											alarmJson.toString());
								}
							} else if (array!=null&&array.length()>0) {
									for (int i = 0; i < array.length(); i++) {
										AlarmManagerUtil.setAlarm(context, 2, hour, minutes, i, array.getInt(i),
												alarmJson.toString());
									}
								}
						} else {
							long time = alarmJson.optLong("time");
							String timeStr = UZCoreUtil.formatDate(time);
							// Expects the formatted text to hold a date part, a space, then a time
							// starting with hh:mm. For example "<date> 08:30:00" gives hour 8 and
							// minute 30.
							int hour = Integer.parseInt(timeStr.split(" ")[1].split(":")[0]);
							int minute = Integer.parseInt(timeStr.split(" ")[1].split(":")[1]);
							AlarmManagerUtil.setAlarm(context, 1, hour, minute, id, 0, alarmJson.toString());
						}
					}
					// Returns true for every non-cancel input, even when no AlarmManagerUtil call
					// was made.
					return !isCancel;
    }
    
    public void keepAlive(Context context){
        String packageName=context.getPackageName();      
        if(!packageName.equals("")){  
            // The package name is stored in Contants.PACKAGE_NAME before the keep-alive parts
            // start.
            Contants.PACKAGE_NAME=packageName;      
            keepAliveApp(context);      
        }     
    }
    
    public void keepAliveApp(Context context) {
        // 注册广播  
        mScreenListener = new ScreenReceiverUtil(context);  
        mScreenManager = ScreenManager.getScreenManagerInstance(context);  
        mScreenListener.setScreenReceiverListener(mScreenListenerer);  
   
        mJobManager = JobSchedulerManager.getJobSchedulerInstance(context);  
        mJobManager.startJobScheduler();  
   
        //启动后台服务  
        startDaemonService(context);  
    }  
   
    /**
     * Screen off starts the ScreenManager activity and screen on finishes it; user-present is
     * ignored.
     */
    private ScreenReceiverUtil.SreenStateListener mScreenListenerer = new ScreenReceiverUtil.SreenStateListener() {  
        @Override  
        public void onSreenOn() {  
            mScreenManager.finishActivity();  
        }  
   
        @Override  
        public void onSreenOff() {  
            mScreenManager.startActivity();  
        }  
   
        @Override  
        public void onUserPresent() {  
        }  
    };  
   
    private void startDaemonService(Context c) {  
        Intent intent = new Intent(c, DaemonService.class);  
        // DaemonService is started, not bound, and it starts itself again from its own onDestroy.
        c.startService(intent);  
    }  
}
