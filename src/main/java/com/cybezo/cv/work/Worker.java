/*
 * Background task that can be cancelled cooperatively. cancel only sets a flag, and the work stops
 * at its next checkStopped, whose exception run swallows.
 */
package com.cybezo.cv.work;

import android.os.AsyncTask;

import com.cybezo.cv.fragment.WorkStoppedException;

/**
 * 可取消的后台任务
 */
public abstract class Worker implements Runnable {
    private volatile boolean cancelled = false;

    public abstract void doWork();

    @Override
    public void run() {
        try {
            doWork();
        } catch (WorkStoppedException e) {
            // 已取消
        }
    }

    public void execute() {
        // Runs on AsyncTask's shared pool, so several workers may run at once.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    public void cancel() {
        cancelled = true;
    }

    protected void checkStopped() {
        if (cancelled) {
            throw new WorkStoppedException();
        }
    }
}
