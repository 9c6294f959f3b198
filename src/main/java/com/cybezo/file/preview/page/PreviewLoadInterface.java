/*
 * Callbacks a preview page implements so the loader can report start, progress, ready parameters
 * and errors, and can ask the page for a preview.
 */
package com.cybezo.file.preview.page;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.io.preview.handler.LoadPreviewRequest;

public interface PreviewLoadInterface {

    void showProgress(int progress, String text);

    void onPreviewParamsReady(PreviewParams params);

    void onPreviewError(Exception e, String message);

    void requestPreview(LoadPreviewRequest request);

    void onPreviewStart();
}
