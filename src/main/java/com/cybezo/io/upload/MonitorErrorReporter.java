/*
 * Forwards each exception reported by the upload manager's monitor to the Bugly crash reporter,
 * wrapped in a WrappedUploadException that carries the detailed message as its text.
 */
package com.cybezo.io.upload;

import com.cybezo.io.upload.exception.WrappedUploadException;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravilia.transfermanager.monitor.MonitorListener;

class MonitorErrorReporter implements MonitorListener {

    final UploadHelper owner;

    MonitorErrorReporter(UploadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onException(Exception e, String detailedMsg) {
        CrashReport.postCatchedException(new WrappedUploadException(detailedMsg, e));
    }
}
