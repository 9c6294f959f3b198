/*
 * Runs Processable tasks at most maxRunning at a time. schedule queues a task in pending and
 * ensures a looper thread exists, the looper moves tasks into the running map keyed by id, and one
 * shared listener drops them from running on completion, or from running and pending on cancel.
 */
package lanronia.execute;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.Processable;
import lanronia.execute.process.Processable$ProcessableListener;

/**
 * 任务执行器
 */

public class TaskExecuter {

    private TaskExecuter$MainLooper looper;

    ConcurrentHashMap<Long, Processable> running = new ConcurrentHashMap<>();
    LinkedBlockingQueue<Processable> pending = new LinkedBlockingQueue<>();
    final Object lock = new Object();
    int maxRunning = 5;
    int interval = 250;
    /**
     * The contains checks below search map values, so an entry is removed only when this very task
     * object is the one stored in running.
     */
    Processable$ProcessableListener listener = new Processable$ProcessableListener<Processable>() {
        @Override
        public void onStart(Processable processable, ProcessParam param) {

        }

        @Override
        public void onComplete(Processable processable, ProcessParam param, Object result) {
            if (running.contains(processable)) {
                processable.removeListener(this);
                running.remove(processable.getId());
            }
        }

        @Override
        public void onCancel(Processable processable, ProcessParam param) {
            if (running.contains(processable)) {
                running.remove(processable.getId());
            }
            if (pending.contains(processable)) {
                pending.remove(processable);
            }
        }
    };

    TaskExecuter(int maxRunning, int interval) {
        this.maxRunning = maxRunning;
        this.interval = interval;
    }

    /**
     * A finished Thread cannot be restarted, so a missing, interrupted or dead looper is replaced,
     * and it is started only when not already alive.
     */
    private synchronized void startLooper() {
        if (looper == null
                || looper.isInterrupted()
                || !looper.isAlive()) {
            looper = new TaskExecuter$MainLooper(this);
        }
        if (!looper.isAlive()) {
            looper.start();
        }
    }

    /**
     * Whether tasks are pending; with none, the looper ends under the same lock as startLooper, so a task
     * scheduled after this starts a new looper.
     */
    synchronized boolean keepLooping() {
        if (pending.isEmpty()) {
            looper = null;
            return false;
        }
        return true;
    }

    /**
     * True when every pending task still reports isWithinTimeout, and also for an empty queue; a
     * single startable task gives false, so the looper skips its sleep.
     */
    final boolean allReady() {
        Iterator<Processable> iterator = pending.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isWithinTimeout()) {
                continue;
            }
            return false;
        }
        return true;
    }

    public void execute(Processable task) {
        execute(task, true);
    }

    public void execute(Processable task, boolean executeAtOnce) {
        schedule(task, executeAtOnce, 0);
    }

    public void schedule(Processable task, boolean executeAtOnce, long timeout) {
        try {
            task.start(timeout);
            task.addListener(listener);
            long id = task.getId();
            // With executeAtOnce false, a task already running under the same id is cancelled
            // first so the new one takes its place.
            if (!executeAtOnce
                    && running.containsKey(id)) {
                Processable running = this.running.get(id);
                running.cancel();
            }

            // A task the queue already holds by equals is not added again.
            if (!pending.contains(task)) {
                pending.put(task);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        startLooper();
    }

    /**
     * Looks only in the running map, so an id still waiting in pending returns false and is left
     * queued.
     */
    public boolean cancel(long taskId) {
        if (running.containsKey(taskId)) {
            Processable task = this.running.get(taskId);
            task.cancel();
            return true;
        }
        return false;
    }
}
