/*
 * Callbacks for one preview load; PreviewHelper unregisters the listener after success, error or
 * cancel.
 */
package com.cybezo.io.preview;

import com.cybezo.decoder.common.PreviewParams;

/**
 * 预览回调接口
 */
public interface PreviewListener {
    void onStart();

    void onProgress(long total, long done);

    void onSuccess(PreviewParams params);

    void onError(Exception e);

    void onCancelled();
}
