/*
 * Logs any uncaught exception of the thread it is installed on under the capture activity's tag,
 * and does not pass it on to any other handler.
 */
package com.allevex.faceid5sdk;

import com.cytalin.libcommon.utility.LogUtil;

class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    final SampleIdcardCaptorMainActivity activity;

    CrashLogHandler(SampleIdcardCaptorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        LogUtil.error(SampleIdcardCaptorMainActivity.TAG, "Uncaught exception", th);
    }
}
