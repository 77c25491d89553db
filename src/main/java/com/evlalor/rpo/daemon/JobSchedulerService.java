/*
 * JobScheduler service that only logs when a job starts and never keeps work pending or asks to be
 * rescheduled.
 */
package com.evlalor.rpo.daemon;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.evlalor.rpo.utils.DLog;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        DLog.d("JobSchedulerService", "start job!");
        // Returning false tells the scheduler the job is already done, so jobFinished never needs
        // to be called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule the stopped job.
        return false;
    }
}
