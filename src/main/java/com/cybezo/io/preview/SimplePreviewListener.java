/*
 * No-op implementation of every PreviewListener callback, so callers can subclass and override
 * only the events they need.
 */
package com.cybezo.io.preview;

import com.cybezo.decoder.common.PreviewParams;

/**
 * 预览回调的空实现
 *
 */
public class SimplePreviewListener implements PreviewListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(long total, long done) {

    }

    @Override
    public void onSuccess(PreviewParams params) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onCancelled() {

    }
}
