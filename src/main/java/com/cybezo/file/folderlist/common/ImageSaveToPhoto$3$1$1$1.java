/*
 * Closes the activity with a fade once the failure dialog is dismissed, reaching it through three
 * parent links.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

class ImageSaveToPhoto$3$1$1$1 implements DialogInterface.OnDismissListener {
    final ImageSaveToPhoto$3$1$1 parent;

    ImageSaveToPhoto$3$1$1$1(ImageSaveToPhoto$3$1$1 parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.parent.parent.activity.finishWithFade();
    }
}
