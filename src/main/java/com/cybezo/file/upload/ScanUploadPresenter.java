/*
 * Construction alone registers an upload listener with UploadHelper, keyed by this class's simple
 * name and wrapping this presenter in ScanUploadPresenterClosure.
 */
package com.cybezo.file.upload;

import android.content.Context;

import com.cybezo.io.upload.UploadHelper;

/**
 * 扫描生成的 pdf 上传成功后删除本地文件
 */
public class ScanUploadPresenter {
    private final Context context;

    public ScanUploadPresenter(Context context) {
        // Keeps the application context rather than the caller's, so no Activity is held by this
        // presenter.
        this.context = context.getApplicationContext();
        UploadHelper.instance.addListener(ScanUploadPresenter.class.getSimpleName(), new ScanUploadPresenterClosure(this));
    }

    public Context getContext() {
        return context;
    }
}
