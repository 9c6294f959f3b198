/*
 * Receives the save result on the main thread and shows a success-type dialog whose dismissal
 * finishes the activity. accept casts the untyped value to Boolean and does not check it, so any
 * emitted value leads to the success dialog.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.file.R;

import io.reactivex.functions.Consumer;

class ImageSaveToPhoto$3$1$2$1 implements Consumer {
    final ImageSaveToPhoto$3$1$2 parent;

    ImageSaveToPhoto$3$1$2$1(ImageSaveToPhoto$3$1$2 parent) {
        this.parent = parent;
    }

    public void onSaveSuccess(Boolean aBoolean) {
        LoadingBuilder.builder().setContent(this.parent.parent.parent.activity.getString(R.string.image_save_to_photo_album_success)).setType(LoadingBuilder.Type.success).setDismissListener(new ImageSaveToPhoto$3$1$2$1$1(this)).build().show(this.parent.parent.parent.activity.getSupportFragmentManager());
    }

    @Override
    public void accept(Object o) {
        this.onSaveSuccess((Boolean)o);
    }
}
