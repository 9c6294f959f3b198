/*
 * Worker that posts each action through a BasePageInterface after a delay and cancels all of its
 * actions with one volatile flag. schedule wraps the hooked action in a ScheduledRunnable whose
 * inner runnable reads the worker's flag when it runs, so dispose() stops pending actions without
 * taking them out of the page's queue.
 */
package com.cybezo.base.framework;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

final class CustomScheduler$HandlerWorker extends Scheduler.Worker {
    private final BasePageInterface pageInterface;
    private volatile boolean disposed;

    CustomScheduler$HandlerWorker(BasePageInterface pageInterface) {
        this.pageInterface = pageInterface;
    }

    @Override
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        if (disposed) {
            return Disposables.disposed();
        }

        final Runnable actual = RxJavaPlugins.onSchedule(run);
        CustomScheduler$ScheduledRunnable scheduled = new CustomScheduler$ScheduledRunnable(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    actual.run();
                }
            }
        });
        // The delay is converted to milliseconds with truncation: 2 SECONDS gives 2000, and 1500
        // MICROSECONDS gives 1.
        pageInterface.postDelayed2(scheduled, unit.toMillis(delay));

        // Re-check the disposed state in case dispose() was called meanwhile.
        if (disposed) {
            return Disposables.disposed();
        }

        // Disposing this cancels only this action; disposing the worker cancels every action it
        // posted.
        return scheduled;
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
