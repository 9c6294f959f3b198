/*
 * Wraps ConcealUtils file encryption and decryption as RxJava Observables of EncryptionBullet.
 * Each subscription starts the work, with the subscribe body on the io scheduler; progress
 * callbacks become bullets out of 100, success emits a 100 bullet whose text is the output path,
 * and failure ends the stream with onError. Neither stream calls onComplete, so subscribers
 * recognise success by hasText rather than by completion. The constructor and reset hold no state.
 */
package com.cybezo.io.encryption;

import com.cybezo.model.conceal.ConcealUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class RxEncryption {

    public RxEncryption() {

    }

    public void reset() {
    }

    public Observable<EncryptionBullet> encryptFile(final String sourcePath, final String targetPath) {
        return Observable.create(new ObservableOnSubscribe<EncryptionBullet>() {
            @Override
            public void subscribe(final ObservableEmitter<EncryptionBullet> emitter) {
                ConcealUtils.encryptingFileToCache(sourcePath, targetPath, new ConcealUtils.OnDecryptingStateUpdateListener() {
                    @Override
                    public void onUpdate(long total, long current) {
                        // A total of zero is skipped, which avoids dividing by zero below.
                        if (total > 0) {
                            //成功回调前进度最多到99.
                            int percent = (int) (current * 100L / total);
                            // Keeps 100 for onSucceed alone; for example current 2048 of total
                            // 2048 gives 100, which becomes 99.
                            if (percent >= 100) {
                                percent = 99;
                            }
                            // This stream has no distinctUntilChanged, so every update is emitted
                            // even when the percent has not moved.
                            emitter.onNext(EncryptionBullet.of(percent, 100));
                        }
                    }

                    @Override
                    public void onSucceed(String cacheUrl) {
                        // Text-bearing bullet that marks success; the stream stays open
                        // afterwards.
                        emitter.onNext(EncryptionBullet.of(100, 100, cacheUrl));
                    }

                    @Override
                    public void onFailed(Exception e) {
                        emitter.onError(e);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<EncryptionBullet> decryptFile(final String sourcePath, final String targetPath) {
        return Observable.create(new ObservableOnSubscribe<EncryptionBullet>() {
            @Override
            public void subscribe(final ObservableEmitter<EncryptionBullet> emitter) {
                ConcealUtils.decryptingFileToTmpCache(sourcePath, targetPath, new ConcealUtils.OnDecryptingStateUpdateListener() {
                    @Override
                    public void onUpdate(long total, long current) {
                        if (total > 0) {
                            // Integer division rounds down, so 512 of 2048 gives 25; there is no
                            // clamp here, so a textless 100 can arrive before the success bullet.
                            int percent = (int) (current * 100L / total);
                            emitter.onNext(EncryptionBullet.of(percent, 100));
                        }
                    }

                    @Override
                    public void onSucceed(String cacheUrl) {
                        emitter.onNext(EncryptionBullet.of(100, 100, cacheUrl));
                    }

                    @Override
                    public void onFailed(Exception e) {
                        emitter.onError(e);
                    }
                });
            }
        }).distinctUntilChanged().subscribeOn(Schedulers.io());
    }
}
