/*
 * Base for presenters that live for the whole process, built once by SingletonService with the
 * application context and told when the application is created.
 */
package com.cybezo.base.framework.singleton;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;

import com.cybezo.base.framework.mvp.Presenter;

/**
 * 以单例模式运行的Presenter
 */
public abstract class SingletonPresenter extends Presenter {

    private Context context;

    public SingletonPresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @CallSuper
    public void onApplicationCreate(Application applicatoin) {
        // empty
    }

    /**
     * Made final so subclasses cannot take part in activity results.
     */
    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return super.onActivityResult(requestCode, resultCode, data);
    }
}
