/*
 * Records analytics events as debug log lines through AppDebug, and none of the tracking methods
 * sends anything elsewhere. Only reportException goes further: it logs the error and hands the
 * throwable to the crash reporter.
 */
package com.cybezo.base.analysis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cybezo.ext.AppDebug;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * 用户行为统计。统计服务不在本工程内，事件记在日志里；捕获的异常交给 Bugly
 */
public class AnalysisManager {
    private static final String TAG = "AnalysisManager";

    public static void trackEvent(Context context, EventType eventType, String... params) {
        // Logs the event name, then a space and the comma-joined params only when some were given.
        // For example, an event X with params a and b logs "X a,b"; with no params it logs just
        // "X".
        AppDebug.debug(TAG, eventType.name() + (params.length == 0 ? "" : " " + TextUtils.join(",", params)));
    }

    /** 小加号菜单里点了哪一项 */
    public static void trackLittlePlusAction(Context context, String actionText) {
        AppDebug.debug(TAG, "little_plus " + actionText);
    }

    public static void trackUploadFiles(Context context, List<?> files) {
        // Only the number of files is logged, not their contents.
        AppDebug.debug(TAG, "upload_files " + files.size());
    }

    public static void onActivityResume(Activity activity) {
        AppDebug.debug(TAG, "page_start " + activity.getClass().getSimpleName());
    }

    public static void onActivityPause(Activity activity) {
        AppDebug.debug(TAG, "page_end " + activity.getClass().getSimpleName());
    }

    public static void reportException(Throwable throwable) {
        // Logs the error locally and then also hands the throwable to
        // CrashReport.postCatchedException.
        AppDebug.logError(TAG, throwable.getMessage(), throwable);
        CrashReport.postCatchedException(throwable);
    }
}
