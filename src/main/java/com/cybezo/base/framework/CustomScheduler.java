package com.cybezo.base.framework;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * {@link Scheduler} which posts actions through a {@link BasePageInterface}.
 */
public class CustomScheduler extends Scheduler {
    private BasePageInterface pageInterface;

    private CustomScheduler(BasePageInterface pageInterface) {
        this.pageInterface = pageInterface;
    }

    public static Scheduler create(BasePageInterface pageInterface) {
        return new CustomScheduler(pageInterface);
    }

    @Override
    public Scheduler.Worker createWorker() {
        // Each worker keeps its own disposed flag, so disposing one worker leaves other workers
        // and direct schedules running.
        return new CustomScheduler$HandlerWorker(pageInterface);
    }

    /**
     * Schedules a Runnable for execution at some point in the future specified by a time delay
     * relative to the current time.
     *
     * @param run   the Runnable to schedule
     * @param delay the time delay before execution
     * @param unit  the time unit of the time delay
     * @return a Disposable for the scheduled action
     */
    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        // Lets any registered RxJava schedule hook wrap the task before it is posted.
        run = RxJavaPlugins.onSchedule(run);
        CustomScheduler$ScheduledRunnable scheduled = new CustomScheduler$ScheduledRunnable(run);
        pageInterface.postDelayed2(scheduled, unit.toMillis(delay));
        // The returned Disposable cancels only a run that has not started yet. The delay is
        // truncated to whole milliseconds.
        return scheduled;
    }

}
