/*
 * Runs UI work on the main looper and holds back tasks that need a lifecycle state until their
 * owner reaches it. runWhenState posts a task at once if the owner is already at or past the
 * state, and otherwise queues it. onStateChanged, annotated for every lifecycle event, posts each
 * queued task whose state has now been reached. clear drops both pending handler callbacks and
 * queued tasks.
 */
package com.cybezo.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 页面的 UI 线程任务：页面销毁时一并清除；可等页面到达某个生命周期状态再执行
 */
public class UIThreadManager implements LifecycleObserver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PendingTask> pendingTasks = new ArrayList<>();

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void runWhenState(LifecycleOwner owner, Runnable runnable, Lifecycle.State state) {
        if (owner.getLifecycle().getCurrentState().isAtLeast(state)) {
            post(runnable);
        } else {
            pendingTasks.add(new PendingTask(runnable, state));
        }
    }

    /**
     * Example: a task wanting RESUMED is queued while the owner is CREATED. On ON_START the state
     * is STARTED and the task stays queued; on ON_RESUME it is removed and posted. The iterator's
     * remove lets entries leave the list during the loop without a
     * ConcurrentModificationException.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        Lifecycle.State current = owner.getLifecycle().getCurrentState();
        Iterator<PendingTask> iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            PendingTask task = iterator.next();
            if (current.isAtLeast(task.state)) {
                iterator.remove();
                post(task.runnable);
            }
        }
    }

    public void clear() {
        // Passing null removes every callback and message on this handler, including ones posted
        // through post and postDelayed.
        handler.removeCallbacksAndMessages(null);
        pendingTasks.clear();
    }

    private static class PendingTask {
        final Runnable runnable;
        final Lifecycle.State state;

        PendingTask(Runnable runnable, Lifecycle.State state) {
            this.runnable = runnable;
            this.state = state;
        }
    }
}
