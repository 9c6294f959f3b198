/*
 * When the saving dialog is dismissed, cancels any preview load for the activity's file and closes
 * the activity with a fade.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import com.cybezo.io.preview.PreviewHelper;

class ImageSaveToPhoto$2 implements DialogInterface.OnDismissListener {
    final ImageSaveToPhoto activity;

    ImageSaveToPhoto$2(ImageSaveToPhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        PreviewHelper.instance.cancelPreview(activity.fileItem);
        activity.finishWithFade();
    }
}
