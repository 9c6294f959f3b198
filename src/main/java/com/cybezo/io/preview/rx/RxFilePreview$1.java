/*
 * Adapts a preview to RxJava's subscribe callback: every subscription to the observable from
 * observe runs emitResults for that preview with the subscriber's emitter.
 */
package com.cybezo.io.preview.rx;

import com.cybezo.io.preview.PreviewBullet;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class RxFilePreview$1 implements ObservableOnSubscribe<PreviewBullet> {

    final RxFilePreview preview;

    RxFilePreview$1(RxFilePreview preview) {
        this.preview = preview;
    }

    @Override
    public void subscribe(ObservableEmitter<PreviewBullet> e) {
        preview.emitResults(e);
    }
}
