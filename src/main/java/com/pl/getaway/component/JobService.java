/*
 * A scheduled-job service that only logs its callbacks. onStartJob returning false means no work
 * continues past the call, and onStopJob returning false asks for no reschedule.
 */
package com.pl.getaway.component;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.os.Build;

import app.core.AppLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobService extends android.app.job.JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        if (AppLog.isFileLogEnabled())
            AppLog.debug("JobService", "onStartJob");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {

        if (AppLog.isFileLogEnabled())
            AppLog.debug("JobService", "onStopJob");
        return false;
    }

}
