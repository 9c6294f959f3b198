/*
 * Classifies failures by walking a throwable's cause chain and checking each link's type:
 * isNetworkError for host, route and socket failures, isTimeoutError for timeouts.
 */
package com.cybezo.ext.exception;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * 异常类型判断
 */
public class ExceptionUtils {

    /** 网络不通：找不到主机、连不上、连接断开 */
    public static boolean isNetworkError(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            // ConnectException and NoRouteToHostException are SocketException subclasses, so any
            // socket failure counts here.
            if (t instanceof UnknownHostException || t instanceof ConnectException
                    || t instanceof NoRouteToHostException || t instanceof SocketException) {
                return true;
            }
            if (t.getCause() == t) break;
        }
        return false;
    }

    public static boolean isTimeoutError(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            // Example: an IOException caused by a SocketTimeoutException returns true at the
            // second link; a plain InterruptedIOException counts only with the message "timeout".
            if (t instanceof SocketTimeoutException || t instanceof TimeoutException
                    || (t instanceof InterruptedIOException && "timeout".equals(t.getMessage()))) {
                return true;
            }
            if (t.getCause() == t) break;
        }
        return false;
    }
}
