package com.example.keepingappalive.utils;

import com.example.keepingappalive.service.DaemonService;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * State shared by the keep-alive module, its receivers and DaemonService.
 */
public class Contants {

	public static String PACKAGE_NAME;
	/** Script callbacks that TimeReceiver and DaemonService.stopTimerBroad report to. */
	public static UZModuleContext startKeepAlive;
	public static UZModuleContext stopTimer;
	/** The running timer task, cancelled by DaemonService.stopTimerBroad. */
	public static DaemonService.MyTimerTask mMyTimerTask;
	/** Each run of the timer task adds one second, so by default it runs every second. */
	public static boolean isLoop = true;
	public static long delay = 1000;
	public static long period = 1000;
}
