/*
 * Runs the photo save with subscribeOn the io scheduler and delivers the result to the Android
 * main thread, where the success dialog is shown.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.decoder.common.PreviewParams;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class ImageSaveToPhoto$3$1$2 implements Runnable {
    final ImageSaveToPhoto$3$1 parent;
    final PreviewParams params;

    ImageSaveToPhoto$3$1$2(ImageSaveToPhoto$3$1 parent, PreviewParams params) {
        this.parent = parent;
        this.params = params;
    }

    @Override
    public void run() {
        Observable.create(new ImageSaveToPhoto$3$1$2$2(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ImageSaveToPhoto$3$1$2$1(this));
    }
}
