/*
 * Template for a task with a typed result: run announces the start, calls process and then
 * onResult unless the thread is interrupted or the task cancelled, routes any exception to
 * onError, and always ends by notifying listeners with the result, or null if none was produced.
 */
package lanronia.execute.process;

import android.support.annotation.NonNull;

public abstract class BaseProcessable<T> extends Processable {

    protected abstract T process(ProcessParam param);

    protected void onError(Exception e) {
    }

    protected abstract void onResult(ProcessParam param, @NonNull T result);

    public BaseProcessable<T> withParam(ProcessParam param) {
        return (BaseProcessable<T>) super.setParam(param);
    }

    @Override
    public Processable setParam(ProcessParam param) {
        return withParam(param);
    }

    @Override
    public void run() {
        T t = null;
        try {
            notifyStart();
            if (!Thread.currentThread().isInterrupted() && !isCancelled()) {
                t = process(getParam());
            }
            if (!Thread.currentThread().isInterrupted() && !isCancelled()) {
                onResult(getParam(), t);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        } 
        notifyResult(t);
    }

}
