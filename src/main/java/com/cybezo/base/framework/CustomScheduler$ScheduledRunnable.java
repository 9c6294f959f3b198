/*
 * Cancellable Runnable wrapper: dispose() sets a volatile flag that run() checks first, so a
 * disposed action is skipped when its turn comes.
 */
package com.cybezo.base.framework;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

final class CustomScheduler$ScheduledRunnable implements Runnable, Disposable {
    private final Runnable delegate;
    private volatile boolean disposed; // Checked by isDisposed() and before running.

    CustomScheduler$ScheduledRunnable(Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void run() {
        if (disposed) {
            return;
        }
        // Any throwable from the wrapped action goes to RxJavaPlugins.onError instead of escaping
        // run().
        try {
            delegate.run();
        } catch (Throwable t) {
            RxJavaPlugins.onError(t);
        }
    }
}
