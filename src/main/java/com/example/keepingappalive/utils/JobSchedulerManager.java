package com.example.keepingappalive.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.example.keepingappalive.service.AliveJobService;

/**
 * Schedules the periodic job whose AliveJobService starts DaemonService again.
 */
public class JobSchedulerManager {

	private static final int JOB_ID = 1;
	private static JobSchedulerManager mJobManager;
	private final Context mContext;

	private JobSchedulerManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized JobSchedulerManager getJobSchedulerInstance(Context context) {
		if (mJobManager == null) {
			mJobManager = new JobSchedulerManager(context);
		}
		return mJobManager;
	}

	public void startJobScheduler() {
		JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(mContext, AliveJobService.class))
				.setPeriodic(15 * 60 * 1000)
				.setPersisted(true)
				.build();
		JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		scheduler.schedule(jobInfo);
	}
}
