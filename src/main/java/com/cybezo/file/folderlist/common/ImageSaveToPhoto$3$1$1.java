/*
 * Runs on the UI thread after a preview load error and shows a fail-type dialog with the
 * save-failed text; dismissing that dialog finishes the activity.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.file.R;

class ImageSaveToPhoto$3$1$1 implements Runnable {
    final ImageSaveToPhoto$3$1 parent;

    ImageSaveToPhoto$3$1$1(ImageSaveToPhoto$3$1 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LoadingBuilder.builder().setContent(this.parent.parent.activity.getString(R.string.image_save_to_photo_album_fail)).setType(LoadingBuilder.Type.fail).setDismissListener(new ImageSaveToPhoto$3$1$1$1(this)).build().show(this.parent.parent.activity.getSupportFragmentManager());
    }
}
