/*
 * Polls the server each second for a file's preview representation on the io scheduler and reports
 * progress through an RxJava emitter: stage 1 at start, stage 2 for each poll not yet generated,
 * then stage 3 with the representation or an error. Subclasses fill the protected fields through
 * builders and react via the onStart, onError and onGenerated hooks.
 */
package com.cybezo.io.preview.rx;

import android.text.TextUtils;

import com.cybezo.api.FileFolderApi;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.preview.Repertation_Status;
import com.cybezo.model.preview.Representation;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

public abstract class RxFilePreview implements RxPreview {

    protected long sourceId;
    protected DataTypes.FileVersion fileVersion;
    protected FileItem file;
    protected PreviewType.Category category;

    /**
     * Volatile since cancel runs on another thread than the polling loop; it is checked only
     * before each poll, not during a request or the wait.
     */
    protected volatile boolean cancelled = false;


    /**
     * A missing version or a non-positive sourceId is sent as -1, e.g. sourceId 0 goes out as -1.
     */
    private Representation fetchRepresentation(int retryCount) throws Exception {
        Representation result = NetEngine.request(FileFolderApi.getRepresentationInfo(file.id,
                fileVersion == null ? -1 : fileVersion.id, file.id, sourceId > 0 ? sourceId : -1, category.name())).execute();
        result = ensureKind(result, category.name());
        return result;
    }

    /**
     * A null response becomes a fault representation of that kind and an empty kind is filled in,
     * so callers never get null.
     */
    protected Representation ensureKind(Representation entity, String kind) {
        if (entity == null) {
            entity = Representation.newFaultRepresentation(kind);
        }
        if (TextUtils.isEmpty(entity.kind)) {
            entity.kind = kind;
        }
        return entity;
    }

    protected void onStart() {
    }

    protected void onError(Exception e) {

    }

    protected void onGenerated(Representation representation) {

    }

    /**
     * Blocks its thread for the whole polling; it ends on the first error, the generated payload,
     * cancellation or interruption.
     */
    public void emitResults(ObservableEmitter<PreviewBullet> emitter) {
        int retryCount = 0;
        emitter.onNext(PreviewBullet.of(1));
        onStart();
        // The other category is refused before any request is made.
        if (category == PreviewType.Category.other) {
            Representation entity = new Representation();
            entity.status = Repertation_Status.generating_failed.name();
            onError(new NetworkException(NetworkException.NetExcep.preview_not_supported));
            emitter.onError(new NetworkException(NetworkException.NetExcep.preview_not_supported));
            return;
        }
        while (!Thread.currentThread().isInterrupted()) {
            if (cancelled) {
                break;
            }
            retryCount++;
            final Representation representation;
            try {
                representation = fetchRepresentation(retryCount);
            } catch (Exception e) {
                onError(e);
                emitter.onError(e);
                return;
            }
            // Either status ends polling with a not-supported error.
            if (Repertation_Status.file_not_in_final_storage.name().equals(representation.status)
                    || Repertation_Status.generating_failed.name().equals(representation.status)) {
                onError(new NetworkException(NetworkException.NetExcep.preview_not_supported));
                emitter.onError(new NetworkException(NetworkException.NetExcep.preview_not_supported));
                break;
            }
            // The reason is matched by name against the NetExcep constants; an unmatched name
            // makes valueOf throw and is reported as unknown.
            if (!TextUtils.isEmpty(representation.representation_fail_reason)) {
                try {
                    NetworkException.NetExcep excep = NetworkException.NetExcep.valueOf(representation.representation_fail_reason);
                    onError(new NetworkException(excep));
                    emitter.onError(new NetworkException(excep));
                } catch (Exception e) {
                    onError(new NetworkException(NetworkException.NetExcep.unknown));
                    emitter.onError(new NetworkException(new NetworkException(NetworkException.NetExcep.unknown)));
                }
                return;
            } else {
                // onGenerated runs first, so subclass side effects are done before subscribers see
                // stage 3.
                if (Repertation_Status.generated.name().equals(representation.status)) {
                    onGenerated(representation);
                    emitter.onNext(PreviewBullet.ofPayload(3, representation));
                    break;
                }
                // Any other status counts as pending.
                emitter.onNext(PreviewBullet.of(2));
            }
            try {
                //预览反馈时间为1秒
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Restoring the flag fails the loop condition on the next check, ending the loop
                // after this error.
                Thread.currentThread().interrupt();
                onError(new NetworkException(NetworkException.NetExcep.unknown));
                emitter.onError(new NetworkException(NetworkException.NetExcep.unknown));

            }
        }
    }

    @Override
    public Observable<PreviewBullet> observe() {
        return Observable.create(new RxFilePreview$1(this)).subscribeOn(Schedulers.io());
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
