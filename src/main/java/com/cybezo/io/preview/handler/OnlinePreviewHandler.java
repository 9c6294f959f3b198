/*
 * Previews a file without downloading it: it waits for the server's representation and passes its
 * download URL, with the auth token and shared request headers, to the listener. Progress jumps
 * from 20% at start to 100% when the representation arrives.
 */
package com.cybezo.io.preview.handler;

import android.net.Uri;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.io.preview.rx.RxPreview;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.preview.Representation;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class OnlinePreviewHandler extends PreviewHandler<String> {
    private RxPreview rxPreview;

    public OnlinePreviewHandler(LoadPreviewRequest request) {
        super(request);
        FileItem fileItem = request.getFileItem();
        long reviewId = request.getReviewId();
        DataTypes.FileVersion fileVersion = request.fileVersion;
        rxPreview = PreviewUtils.createPreview(fileItem, request.getKind(), reviewId, fileVersion);
    }

    /**
     * Auth-Token is put first, so a shared header with the same name would replace it.
     */
    public PreviewParams buildPreviewParams(String path) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Auth-Token", NetworkManager.getAuthToken());
        for (Header sharedHeader : NetUtils.getSharedHeaders()) {
            headers.put(sharedHeader.getName(), sharedHeader.getValue());
        }
        return new PreviewParams.Builder()
                .setTitle(request.getFileItem().getName())
                .setUri(Uri.parse(path))
                .setHeaders(headers)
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
                        int code = bullet.getCode();
                        // Only codes 1 and 3 are handled; code 2 and any other code report
                        // nothing.
                        switch (code) {
                            case 1:
                                listener.onStart(request);
                                listener.onProgress(request, 20, 100);
                                break;
                            case 3:
                                listener.onProgress(request, 100, 100);
                                Representation representation = (Representation) bullet.getPayload();
                                // Success is reported once the code 3 bullet carrying the
                                // Representation arrives; its download_url becomes the preview
                                // URI.
                                listener.onSuccess(request, buildPreviewParams(representation.download_url));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(request, (Exception) e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void cancel() {
        // Only the preview request is cancelled; no onCancelled is reported here.
        rxPreview.cancel();
    }
}
