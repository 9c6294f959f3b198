/*
 * Previews a zip archive by following server-side processing status until the archive's file
 * listing is ready, then passing that listing to the listener as extra PreviewParams data. Code 1
 * starts at 5%, code 2 maps each processing status onto a fixed progress step, and code 3 delivers
 * the listing at 100%. No file is downloaded locally.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.io.preview.rx.RxPreview;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.preview.ZipRepretationStatus;
import com.cybezo.model.zip.ZipPreviewParams;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ZipFilePreviewHandler extends PreviewHandler<DataTypes.ZipFileListResponse> {
    private RxPreview rxPreview;

    public ZipFilePreviewHandler(LoadPreviewRequest request) {
        super(request);
        FileItem fileItem = request.getFileItem();
        long reviewId = request.getReviewId();
        DataTypes.FileVersion fileVersion = request.fileVersion;
        rxPreview = PreviewUtils.createPreview(fileItem, request.getKind(), reviewId, fileVersion);
    }

    /**
     * The response carries the zip listing, not a path; it is wrapped with the item, file version
     * and review id into ZipPreviewParams.
     */
    public PreviewParams buildPreviewParams(DataTypes.ZipFileListResponse path) {
        return new PreviewParams.Builder()
                .setTitle(request.getFileItem().getName())
                .setExtra(new ZipPreviewParams(request.getFileItem(), request.fileVersion, request.getReviewId(), path))
                .build();
    }

    @Override
    public void load() {
        rxPreview.observe()
                .subscribe(new Observer<PreviewBullet>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PreviewBullet bullet) {
                        // Codes other than 1, 2 and 3 are ignored.
                        switch (bullet.getCode()) {
                            case 1:
                                listener.onStart(request);
                                listener.onProgress(request, 5, 100);
                                break;
                            case 2:
                                DataTypes.ZipFileListResponse payload = (DataTypes.ZipFileListResponse) bullet.getPayload();
                                // valueOf throws for a status string that names no
                                // ZipRepretationStatus constant.
                                ZipRepretationStatus status = ZipRepretationStatus.valueOf(payload.status);
                                // The steps rise in the processing order: download completed 30,
                                // check started 45, check completed 60, extract started 75,
                                // extract processing 90; any other status reports 15.
                                switch (status) {
                                    case download_completed:
                                        listener.onProgress(request, 30, 100);
                                        break;
                                    case check_started:
                                        listener.onProgress(request, 45, 100);
                                        break;
                                    case check_completed:
                                        listener.onProgress(request, 60, 100);
                                        break;
                                    case extract_started:
                                        listener.onProgress(request, 75, 100);
                                        break;
                                    case extract_processing:
                                        listener.onProgress(request, 90, 100);
                                        break;
                                    default:
                                        listener.onProgress(request, 15, 100);
                                        break;
                                }
                                break;
                            case 3:
                                listener.onProgress(request, 100, 100);
                                // The final bullet's payload is also a ZipFileListResponse, the
                                // listing that is handed on.
                                DataTypes.ZipFileListResponse path = (DataTypes.ZipFileListResponse) bullet.getPayload();
                                listener.onSuccess(request, buildPreviewParams(path));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The cast assumes the stream only fails with Exception subclasses.
                        listener.onError(request, (Exception) e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void cancel() {
        // Cancels only the preview request; onCancelled is never called by this handler.
        rxPreview.cancel();
    }
}
