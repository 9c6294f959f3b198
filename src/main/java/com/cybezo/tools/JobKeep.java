/*
 * Schedules two JobScheduler jobs that both run JobKeepService, which calls
 * CybezoPush.startKeepAlive again and so reschedules the first job. Job 10034 uses an interval
 * picked from the hour of day and whether the screen is interactive. Job 10035 is a one-off
 * persisted job that runs after five seconds. Each scheduling method cancels its id first and
 * prints any exception rather than throwing it.
 */
package com.cybezo.tools;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;

import java.util.Calendar;

public class JobKeep {
    static final String TAG = JobKeep.class.getSimpleName();

    @RequiresApi(api = 21)
    public static void scheduleKeepAliveJob(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                int jobId = 10034;
                // Cancelling first drops any pending job under this id, so the interval below is
                // recomputed from the current hour and screen state on each call.
                jobScheduler.cancel(jobId);
                JobInfo.Builder builder = new JobInfo.Builder(jobId,
                        new ComponentName(context.getPackageName(), JobKeepService.class.getName()));
                boolean isInteractive = SystemHelper.isInteractive(context);

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                AppDebug.log(TAG, "当前时间的小时为：" + hour);
                long time = 3 * 60 * 1000;
                // Hours 7 through 22 count as day: screen on gives 10 s and screen off gives 3
                // min. At night, screen on gives 3 min and screen off gives 1 hour. For example,
                // 14:00 with the screen off yields 180000 ms, and 23:30 with the screen off yields
                // 3600000 ms.
                if (hour >= 7 && hour < 23) { //白天
                    if (isInteractive) {
                        time = 10 * 1000;
                    } else {
                        time = 3 * 60 * 1000;
                    }
                } else {//晚上
                    if (isInteractive) {
                        time = 3 * 60 * 1000;
                    } else {
                        time = 60 * 60 * 1000;
                    }
                }
                // From API 24 the job is one-shot, so it repeats only because each run of
                // JobKeepService schedules it again. Older versions use a periodic job instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    builder.setMinimumLatency(time);
                } else {
                    builder.setPeriodic(time);
                }
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = 21)
    public static void schedulePersistJob(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                int jobId = 10035;
                jobScheduler.cancel(jobId);
                JobInfo.Builder builder = new JobInfo.Builder(jobId,
                        new ComponentName(context.getPackageName(), JobKeepService.class.getName()));
                builder.setMinimumLatency(5000);
                // A persisted job is kept across device reboots, which requires the app to hold
                // the boot-completed permission.
                builder.setPersisted(true);
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = 21)
    public static class JobKeepService extends JobService {

        public JobKeepService() {
        }

        @Override
        public boolean onStartJob(JobParameters params) {
            AppDebug.log(TAG, "JobKeepService----onStartJob--id:" + params.getJobId() + "--time:" + System.currentTimeMillis());
            try {
                jobFinished(params, true);
            } catch (Exception e) {
                AppDebug.logError(TAG, "finish job exception", e);
            }
            // startKeepAlive runs with isMain false, so this path reschedules only job 10034 and
            // never the persist job.
            CybezoPush.startKeepAlive(getApplicationContext(), SystemHelper.getProcessName(this, android.os.Process
                    .myPid()), false);
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            AppDebug.log(TAG, "JobKeepService----onStopJob");
            return false;
        }
    }
}
