/*
 * Whenever the dialog is dismissed, however it was closed, this returns the captured activity to
 * immersive mode through SysUtils.setImmersive.
 */
package com.cybezo.file.upload;

import android.content.DialogInterface;

import com.cybezo.cv.tools.SysUtils;

// 退出确认框关闭后恢复全屏
class ScanUploadActivityClosure6 implements DialogInterface.OnDismissListener {
    final ScanUploadActivity activity;

    ScanUploadActivityClosure6(ScanUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SysUtils.setImmersive(activity);
    }
}
