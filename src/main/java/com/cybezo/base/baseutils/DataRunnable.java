/*
 * Holds a value captured at construction and hands it to onData when run, for example after being
 * posted to another thread.
 */
package com.cybezo.base.baseutils;

/**
 * 带着数据投递到 UI 线程的 Runnable
 */
public abstract class DataRunnable<T> implements Runnable {
    private final T data;

    public DataRunnable(T data) {
        this.data = data;
    }

    public abstract void onData(T data);

    @Override
    public void run() {
        onData(data);
    }
}
