/*
 * Static logging helpers that write to Android's log under one fixed tag, all gated by the
 * constant DEBUG. writeToFile also appends a timestamped line to a log file in external storage,
 * gated instead by the runtime switch IN_DEBUG that setDebug changes. logTimeCamp reports whole
 * seconds since its own previous call through the shared static sLastTimeCamp.
 */
package com.dorrobex.screenui.utils;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {

    private static final boolean DEBUG = true;
    private static final String TAG = "uzScreenTask";
    static long sLastTimeCamp = System.currentTimeMillis();

    /**
     * The TAG parameter shadows the field, so the caller's tag is used; prefixing "" turns a null
     * message into the text "null" before it reaches Log.
     */
    public static void log(String TAG, String msg) {
        if (DEBUG)
            Log.i(TAG, "" + msg);
    }

    public static void logi(String msg) {
        if (DEBUG)
            Log.i(TAG, "" + msg);
    }

    public static void logd(String msg) {
        if (DEBUG)
            Log.d(TAG, "" + msg);
    }

    public static void logw(String msg) {
        if (DEBUG)
            Log.w(TAG, "" + msg);
    }

    public static void loge(String msg) {
        if (DEBUG)
            Log.e(TAG, "" + msg);
    }

    public static void logv(String msg) {
        if (DEBUG)
            Log.v(TAG, "" + msg);
    }

    // some utils
    public static void logTimeCamp(String msg) {

        long t = System.currentTimeMillis();
        // Integer division truncates, so 2999 ms since the last call logs as 2s; the first call
        // measures from when the class was loaded.
        int dis = (int) ((t - sLastTimeCamp) / 1000);

        sLastTimeCamp = t;
        logv(dis + "s, " + msg);
    }

    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH-mm-ss", Locale.getDefault());

    private static String nowTimeFormatStr() {
        Date now = new Date();
        return formatter.format(now);
    }

    private static boolean IN_DEBUG = true;

    public static void setDebug(boolean debug) {
        IN_DEBUG = debug;
    }

    public static final void writeToFile(String strMsg) {
        if (IN_DEBUG) {
            logv(strMsg);
            try {
                String basePath = UZUtility.getExternaStoragePath();
                // The log goes to info.log inside a .timer folder appended to the path from
                // UZUtility, and that folder is created on the first write.
                basePath += ".timer/";
                File logFile = new File(basePath, "info.log");
                if (!logFile.getParentFile().exists()) {
                    logFile.getParentFile().mkdirs();
                }
                // Opened in append mode so each call adds one line; the finally block closes the
                // stream even if the write fails, and any exception is printed and swallowed.
                FileOutputStream stream = new FileOutputStream(logFile, true);
                try {
                    stream.write((nowTimeFormatStr() + ":" + strMsg + "\n").getBytes());
                    stream.flush();
                } finally {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
