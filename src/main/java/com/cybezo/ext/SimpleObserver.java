/*
 * Observer with empty callbacks, for subclasses that override only the ones they need; onError by
 * default logs the error's message and stack trace through AppDebug at error level.
 */
package com.cybezo.ext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 只关心部分回调的 Observer
 */
public class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        AppDebug.logError("SimpleObserver", e.getMessage(), e);
    }

    @Override
    public void onComplete() {
    }
}
