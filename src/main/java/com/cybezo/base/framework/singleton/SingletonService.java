/*
 * Keeps one instance per SingletonPresenter subclass in a static map guarded by a single lock, and
 * creates it on first request. dispatchApplicationCreate passes the application to each presenter
 * created so far, so presenters requested later miss that call.
 */
package com.cybezo.base.framework.singleton;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于寻回唯一实例的动态管理服务
 */
public class SingletonService {

    private static final HashMap<Class<? extends SingletonPresenter>, SingletonPresenter> presenters = new HashMap<>();
    private static final Object lock = new Object();

    @SuppressWarnings("unchecked")
    public static <T extends SingletonPresenter> T getPresenter(Context context, Class<T> clazz) {
        synchronized (lock) {
            SingletonPresenter singletonPresenter = presenters.get(clazz);
            if (singletonPresenter == null) {
                // 规定构造函数为 Constructor(Context)
                try {
                    // Reflection requires a public constructor taking Context, and it always
                    // receives the application context rather than the caller's. On any failure
                    // nothing is cached, so the next call tries again.
                    singletonPresenter = (SingletonPresenter) clazz.getConstructor(Context.class)
                            .newInstance(context.getApplicationContext());
                    presenters.put(clazz, singletonPresenter);
                } catch (Exception e) {
                    // 意味着 SingletonPresenter 的子类需要显式地提供一个 Constructor(Context)
                    e.printStackTrace();
                    throw new IllegalStateException("SingletonPresenter must has only one Constructor SingletonPresenter(Context)");
                }
            }

            return (T) singletonPresenter;
        }
    }

    public static void dispatchApplicationCreate(Application application) {
        synchronized (lock) {
            for (Map.Entry<Class<? extends SingletonPresenter>, SingletonPresenter> entry : presenters.entrySet()) {
                entry.getValue().onApplicationCreate(application);
            }
        }
    }
}
