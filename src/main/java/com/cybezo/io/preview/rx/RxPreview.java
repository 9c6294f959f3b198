/*
 * A preview load exposed as an Observable of PreviewBullet, with cancel to stop it.
 */
package com.cybezo.io.preview.rx;

import com.cybezo.io.preview.PreviewBullet;

import io.reactivex.Observable;

public interface RxPreview {
    Observable<PreviewBullet> observe();

    void cancel();
}
