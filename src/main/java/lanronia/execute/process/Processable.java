/*
 * Base of every task: it holds a process-wide unique id, a param, a start time with a delay, a
 * cancelled flag and a list of listeners it notifies on start, completion and cancellation.
 * Equality is by id, so a clone counts as the same task.
 */
package lanronia.execute.process;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Processable implements Cloneable, Runnable {
    //processable id
    private long id;
    private static int nextId = 0;
    private ProcessParam param;

    private long timeout;//超时时间
    private long startTime;//开始处理时间

    private static byte[] lock = new byte[0];
    private boolean cancelled = false;

    CopyOnWriteArrayList<Processable$ProcessableListener> listeners = new CopyOnWriteArrayList<>();


    /**
     * The static lock guards the shared counter so concurrent constructions get distinct ids,
     * counting up from 0.
     */
    public Processable() {
        synchronized (lock) {
            id = nextId++;
        }
    }

    /**
     * Only sets the flag and informs listeners; a running subclass sees it through isCancelled.
     */
    public void cancel() {
        cancelled = true;
        Iterator<Processable$ProcessableListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onCancel(this, param);
        }
    }

    public void start(long timeout) {
        startTime = System.currentTimeMillis();
        this.timeout = timeout;
    }

    /**
     * Listener lists are copy-on-write, so these loops iterate a snapshot and a listener may
     * remove itself while being called, as the executor's listener does on completion.
     */
    protected final void notifyResult(Object result) {
        Iterator<Processable$ProcessableListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onComplete(this, param, result);
        }
    }

    public void addListener(Processable$ProcessableListener listener) {
        if (listeners == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected final void notifyStart() {
        Iterator<Processable$ProcessableListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onStart(this, param);
        }
    }


    public void removeListener(Processable$ProcessableListener taskParallelListener) {
        listeners.remove(taskParallelListener);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    protected Object clone() {
        return copy();
    }

    public long getId() {
        return id;
    }

    public Processable setParam(ProcessParam param) {
        this.param = param;
        return this;
    }

    /**
     * Example: timeout 1000 with 400 ms elapsed gives true; a timeout of 0 is never within, so
     * such a task is ready at once.
     */
    public boolean isWithinTimeout() {
        return System.currentTimeMillis() - startTime < timeout;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Processable && id == ((Processable) obj).getId();
    }

    /**
     * Shallow clone with the same id and param but its own listener list holding the same
     * listeners, so adding to one list does not affect the other.
     */
    protected Processable copy() {
        Processable tds = null;
        try {
            tds = (Processable) super.clone();
        } catch (Exception e) {
            throw new AssertionError();
        }
        if (listeners != null) {
            CopyOnWriteArrayList<Processable$ProcessableListener> listeners = this.listeners;
            tds.listeners = new CopyOnWriteArrayList<Processable$ProcessableListener>();
            for (int i = 0, size = listeners.size(); i < size; i++) {
                tds.listeners.add(listeners.get(i));
            }
        }
        return tds;
    }

    public ProcessParam getParam() {
        return param;
    }

    @Override
    public void run() {
    }

}
