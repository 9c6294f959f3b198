/*
 * Listens for finished uploads and cleans up after scanned documents. When an upload succeeds for
 * a file under the scanner's pdf directory, the local copy is deleted and a success event is
 * tracked. The ScanUploadPresenter is used only to obtain a Context.
 */
package com.cybezo.file.upload;

import android.text.TextUtils;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.model.transfer.NewUploadRecord;

class ScanUploadPresenterClosure extends SimpleUploadListener {
    final ScanUploadPresenter presenter;

    ScanUploadPresenterClosure(ScanUploadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUploadSucceed(NewUploadRecord data) {
        // Skips all work while DocumentScan.cachePath is null or empty.
        if (TextUtils.isEmpty(DocumentScan.cachePath)) {
            return;
        }
        try {
            // The prefix test limits deletion to files under the scanner's pdf directory; other
            // uploads are left alone.
            if (data.fileSavePath.startsWith(FileUtils.getDir(this.presenter.getContext(), new String[]{"pdf"}))) {
                SystemHelper.deleteFile(data.fileSavePath);
                // A target_file_id other than -1 is tracked as a new-version upload, and -1 as a
                // new file.
                if (data.target_file_id != -1) {
                    AnalysisManager.trackEvent(this.presenter.getContext(), EventType.Document_scan_upload_new_version_success, new String[0]);
                } else {
                    AnalysisManager.trackEvent(this.presenter.getContext(), EventType.Document_scan_upload_file_success, new String[0]);
                }
            }
        } catch (Exception e) {
            // Any failure in the check, deletion or tracking is printed and swallowed, so the
            // listener does not throw.
            e.printStackTrace();
        }
    }
}
