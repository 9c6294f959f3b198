/*
 * Connects a page to the shared PreviewHelper. loadPreview records the request and starts loading
 * with a single listener. That listener forwards cancellation, progress, success and errors to the
 * PreviewLoadInterface view. cancelPreview cancels the file of the most recently recorded request.
 */
package com.cybezo.file.preview.page;

import android.support.annotation.NonNull;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.file.R;
import com.cybezo.io.preview.PreviewHelper;
import com.cybezo.io.preview.PreviewListener;
import com.cybezo.io.preview.SimplePreviewListener;
import com.cybezo.io.preview.handler.LoadPreviewRequest;

public class PreviewLoadPresenter extends BaseEventPresenter {
    PreviewLoadInterface view;

    /**
     * Holds the last request passed to loadPreview; a newer request replaces it, which changes
     * which file cancelPreview targets.
     */
    private volatile LoadPreviewRequest currentRequest;
    public PreviewLoadPresenter(@NonNull BasePageInterface page, @NonNull PreviewLoadInterface view) {
        super(page);
        this.view = view;
    }

    public void loadPreview(LoadPreviewRequest request) {
        this.currentRequest = request;
        PreviewHelper.instance.loadPreview(request, previewListener);
    }

    public void cancelPreview() {
        if (currentRequest != null) {
            PreviewHelper.instance.cancelPreview(currentRequest.getFileItem());
        }
    }

    private PreviewListener previewListener = new SimplePreviewListener() {

        @Override
        public void onCancelled() {
            // A cancelled load is reported to the view as onPreviewStart, not as an error.
            view.onPreviewStart();
        }

        @Override
        public void onProgress(long current, long total) {
            // The current count is cast to int and passed on as the progress value; total is
            // ignored.
            view.showProgress((int) current, getString2(R.string.loading));
        }

        @Override
        public void onSuccess(PreviewParams params) {
            // Progress is set to 100 before the parameters are delivered.
            view.showProgress(100, getString2(R.string.loading));
            view.onPreviewParamsReady(params);
        }

        @Override
        public void onError(Exception e) {
            // Errors are forwarded with an empty message string, so the view has only the
            // exception.
            view.onPreviewError(e, "");
        }
    };
}
