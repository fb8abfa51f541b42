/*
 * Forwards each "timeReceiver" broadcast sent by DaemonService's timer task to the script callback
 * held in Contants.startKeepAlive, as an object whose "status" is the time text.
 */
package com.example.keepingappalive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.keepingappalive.utils.Contants;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeReceiver extends BroadcastReceiver {
     
    /**
     * Reused by this instance; each broadcast overwrites "status".
     */
    private JSONObject ret;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action =intent.getAction();
        if ("timeReceiver".equals(action)) {
            String strtime = intent.getExtras().getString("time");
            Log.e("TimeReceiver 广播返回的数据",""+strtime);
            if (ret==null) {
                 ret =new JSONObject();
            }
            try {
                ret.put("status", strtime);
                // Without a stored callback the time is only logged.
                if (Contants.startKeepAlive!=null) {
                	 Contants.startKeepAlive.success(ret, false);
				}
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }
     
}
