/*
 * Bridges RxJava subscription to RxYiQiXiePreview: each subscription to the observable from
 * observe runs emitResult once with that subscriber's emitter.
 */
package com.cybezo.io.preview.rx;

import com.cybezo.io.preview.PreviewBullet;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class RxYiQiXiePreview$1 implements ObservableOnSubscribe<PreviewBullet> {

    final RxYiQiXiePreview preview;

    RxYiQiXiePreview$1(RxYiQiXiePreview preview) {
        this.preview = preview;
    }

    @Override
    public void subscribe(ObservableEmitter<PreviewBullet> e) {
        preview.emitResult(e);
    }
}
