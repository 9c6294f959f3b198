/*
 * Calls finish on the captured activity whenever the dialog is dismissed, however it was closed.
 */
package com.cybezo.file.upload;

import android.content.DialogInterface;

// 相机出错的提示关闭后结束扫描
class ScanUploadActivityClosure3 implements DialogInterface.OnDismissListener {
    final ScanUploadActivity activity;

    ScanUploadActivityClosure3(ScanUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
