/*
 * Callbacks through which every handler reports one request's lifecycle: start, progress out of a
 * total (always 100 in these handlers), success with PreviewParams, error, or cancellation.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.decoder.common.PreviewParams;

public interface PreviewInternalListener {
    void onStart(LoadPreviewRequest request);

    void onProgress(LoadPreviewRequest request, int percent, int total);

    void onSuccess(LoadPreviewRequest request, PreviewParams previewParams);

    void onError(LoadPreviewRequest request, Exception e);

    void onCancelled(LoadPreviewRequest request);
}
