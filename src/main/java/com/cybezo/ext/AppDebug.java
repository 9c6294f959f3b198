/*
 * Static helpers over android.util.Log at debug, info, warning and error levels, plus build-type
 * checks read from BuildConfig.
 */
package com.cybezo.ext;

import android.util.Log;

import com.cybezo.BuildConfig;

/**
 * 日志与调试开关
 */
public class AppDebug {

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isRelease() {
        // True only when the build type name is exactly "release".
        return "release".equals(BuildConfig.BUILD_TYPE);
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        // log writes at info level, not debug.
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.i(tag, String.valueOf(message), throwable);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
