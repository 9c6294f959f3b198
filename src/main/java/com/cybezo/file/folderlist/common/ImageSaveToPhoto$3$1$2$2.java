/*
 * Saves the previewed file, found at the path in the preview parameters, to the photo album
 * through CybezoFileCache under the file item's name, then emits true; the thread it runs on is
 * set by the subscriber.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.model.filecache.CybezoFileCache;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ImageSaveToPhoto$3$1$2$2 implements ObservableOnSubscribe<Boolean> {
    final ImageSaveToPhoto$3$1$2 parent;

    ImageSaveToPhoto$3$1$2$2(ImageSaveToPhoto$3$1$2 parent) {
        this.parent = parent;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        CybezoFileCache.savePictureToPhoto(parent.parent.parent.activity.getContext(), parent.params.getFilePath(), parent.parent.parent.activity.fileItem.getName());
        emitter.onNext(true);
    }
}
