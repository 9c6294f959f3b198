/*
 * Routes exceptions to one process-wide IExceptionHandler kept in a static field by setHandler.
 * With no handler set, handleExpectedException returns false and the caller deals with the error
 * itself. getNetExceptionType gives a NetworkException's NetExcep category and null for any other
 * throwable.
 */
package com.cybezo.base.framework.exception;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.net.NetworkException;

public class ExpectedExceptionHandler {

    private static IExceptionHandler handler;

    public static NetworkException.NetExcep getNetExceptionType(Throwable e) {
        if (e instanceof NetworkException) {
            return ((NetworkException) e).getExceptionType();
        }
        return null;
    }

    public static void setHandler(IExceptionHandler handler) {
        ExpectedExceptionHandler.handler = handler;
    }

    public static boolean handleExpectedException(BaseActivity activity, Throwable e, Runnable refreshRun) {
        return handleExpectedException(activity, e, refreshRun, false);
    }

    public static boolean handleExpectedException(BaseActivity activity, Throwable e, Runnable refreshRun, boolean canRetry) {
        return handler != null && handler.handleException(activity, e, refreshRun, canRetry);
    }
}
