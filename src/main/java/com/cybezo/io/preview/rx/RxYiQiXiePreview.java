/*
 * Fetches a URL for the file in one request instead of polling, and wraps it as an already
 * generated representation so subscribers can handle it like any file preview payload. observe
 * runs emitResult on the io scheduler for each subscription; cancel only has effect if it happens
 * before that request starts.
 */
package com.cybezo.io.preview.rx;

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

public class RxYiQiXiePreview implements RxPreview {
    long sourceId;
    DataTypes.FileVersion fileVersion;
    FileItem file;
    PreviewType.Category category;

    private boolean cancelled = false;

    public void emitResult(ObservableEmitter<PreviewBullet> emitter) {
        try {
            if(cancelled) {
                return;
            }
            // A non-positive sourceId is sent as -1 and a missing version as a null key; any
            // exception from building or executing the request goes to the emitter as an error.
            DataTypes.YiqixieResponse result = NetEngine.request(FileFolderApi.getYiqixieUrl(file.getId(), sourceId > 0 ? sourceId : -1, fileVersion == null ? null : fileVersion.file_version_key)).execute();
            if (result.success) {
                Representation representation = new Representation();
                representation.download_url = result.url;
                representation.status = Repertation_Status.generated.name();
                // Only stage 3 is emitted, never the start or pending stages that the polling
                // previews send.
                emitter.onNext(PreviewBullet.ofPayload(3, representation));
            } else {
                // An unsuccessful response carries no reason here, so it is reported as unknown.
                emitter.onError(new NetworkException(NetworkException.NetExcep.unknown));
            }
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    @Override
    public Observable<PreviewBullet> observe() {
        return Observable.create(new RxYiQiXiePreview$1(this)).subscribeOn(Schedulers.io());
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    public static class Builder {
        private RxYiQiXiePreview preview = new RxYiQiXiePreview();

        public Builder setSourceId(long sourceId) {
            preview.sourceId = sourceId;
            return this;
        }

        public Builder setFileVersion(DataTypes.FileVersion fileVersion) {
            preview.fileVersion = fileVersion;
            return this;
        }

        public Builder setFile(FileItem file) {
            preview.file = file;
            return this;
        }

        public Builder setCategory(PreviewType.Category category) {
            preview.category = category;
            return this;
        }

        public RxYiQiXiePreview build() {
            // The category defaults only when unset, so an explicitly set category is kept.
            if(preview.category == null) preview.category = PreviewType.Category.yiqixie;
            return preview;
        }
    }
}
