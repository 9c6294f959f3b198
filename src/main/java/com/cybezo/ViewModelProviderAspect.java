/*
 * Holds AspectJ-style around advice for `ViewModelProvider` creation, as a single instance built
 * in the static initializer. `aroundGetViewModelProvider` rewrites the intercepted call's
 * arguments. When the owner is a `BasePageInterface`, the supplied factory is wrapped by
 * `PageViewModelFactory` together with the owner's `Application`, resolved from an `Activity` or
 * `Fragment`. `getInstance` exposes the instance and reports any initializer failure.
 */
package com.cybezo;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.mvvm.PageViewModelFactory;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class ViewModelProviderAspect {
    /**
     * Assigned by the static initializer; stays null if that failed.
     */
    public static ViewModelProviderAspect instance = null;
    /**
     * Kept so `getInstance` can attach the initializer failure as the cause.
     */
    private static Throwable initError = null;

    /**
     * A fragment without an activity cannot supply an `Application`, so this throws.
     */
    private static Activity getActivityFromFragment(@NonNull Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if(activity == null) {
            throw new IllegalStateException("Can\'t create ViewModelProvider for detached fragment");
        } else {
            return activity;
        }
    }

    public static Application getApplication(Object target) {
        return getApplicationFromTarget(target);
    }

    static {
        // A failure is stored instead of propagating, so loading the class does not fail; it
        // surfaces later from `getInstance`.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }

    }

    public ViewModelProviderAspect() {
    }

    /**
     * Throws `NoAspectBoundException`, carrying `initError` as its cause, when no instance exists.
     */
    public static ViewModelProviderAspect getInstance() {
        if(instance == null) {
            throw new NoAspectBoundException("com.cybezo.ViewModelProviderAspect", initError);
        } else {
            return instance;
        }
    }

    /**
     * Targets that are neither `Activity` nor `Fragment`, including null, leave `application` null
     * and end in the exception.
     */
    private static Application getApplicationFromTarget(@Nullable Object target) {
        Application application = null;
        if(target instanceof Activity) {
            Activity activity = (Activity) target;
            application = activity.getApplication();
        } else if(target instanceof Fragment) {
            Activity activityFromFragment = getActivityFromFragment((Fragment) target);
            application = activityFromFragment.getApplication();
        }

        if(application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to Application. You can\'t request ViewModel before onCreate call.");
        } else {
            return application;
        }
    }

    private static void createInstance() {
        instance = new ViewModelProviderAspect();
    }

    /**
     * Expects at least two arguments, the owner first and the factory second; any further
     * arguments are dropped from the rebuilt array.
     */
    public ViewModelProvider aroundGetViewModelProvider(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] arguments = joinPoint.getArgs();
        Object arg0 = arguments[0];
        // Example: an activity implementing `BasePageInterface` with factory F is passed on with a
        // `PageViewModelFactory` built from it, F and its `Application`; any other owner keeps F
        // unchanged.
        Object arg1 = arg0 instanceof BasePageInterface ? PageViewModelFactory.newFactory((BasePageInterface) arg0, (ViewModelProvider.Factory) arguments[1], getApplication(arg0)) : arguments[1];
        Object[] newArguments = new Object[]{arg0, arg1};
        return (ViewModelProvider) joinPoint.proceed(newArguments);
    }
}
