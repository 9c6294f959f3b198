/*
 * Listens for the file's preview load and moves both outcomes to the UI thread: success starts the
 * save with the resolved preview parameters, and failure shows the error dialog.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.io.preview.SimplePreviewListener;

class ImageSaveToPhoto$3$1 extends SimplePreviewListener {
    final ImageSaveToPhoto$3 parent;

    ImageSaveToPhoto$3$1(ImageSaveToPhoto$3 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onSuccess(final PreviewParams params) {
        parent.activity.runOnUiThread(new ImageSaveToPhoto$3$1$2(this, params));
    }

    @Override
    public void onError(Exception e) {
        parent.activity.runOnUiThread(new ImageSaveToPhoto$3$1$1(this));
    }
}
