package com.example.keepingappalive.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * The periodic job of JobSchedulerManager: starts DaemonService again.
 */
public class AliveJobService extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		startService(new Intent(this, DaemonService.class));
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
