/*
 * Requests a preview of the activity's file item through the shared PreviewHelper, with a listener
 * that goes on to saving or to error reporting.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.io.preview.PreviewHelper;
import com.cybezo.io.preview.handler.LoadPreviewRequest;

class ImageSaveToPhoto$3 implements Runnable {
    final ImageSaveToPhoto activity;

    ImageSaveToPhoto$3(ImageSaveToPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PreviewHelper.instance.loadPreview((new LoadPreviewRequest.Builder(activity.fileItem)).build(), new ImageSaveToPhoto$3$1(this));
    }
}
