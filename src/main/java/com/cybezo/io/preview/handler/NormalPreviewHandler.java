/*
 * Loads a preview for a file by producing a decrypted local copy and handing its path to the
 * listener as PreviewParams. load() picks the source in order: an existing offline copy, then a
 * cached preview file, then a fresh download. A cached file is reused only when the stored
 * RepresentationInfo category still matches the server's, when there is no network, or when the
 * check fails with a timeout, service or IO error. downloadAndPreview() chains the RxPreview
 * bullets, an RxOffline download written through EncryptOutputStream, and RxEncryption decryption.
 * Progress is mapped onto 0–100 as 0–20 for preparation, 20–90 for download and 90–100 for
 * decryption.
 */
package com.cybezo.io.preview.handler;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.zenverel.core.CoreData;
import com.cybezo.api.FileFolderApi;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.ext.exception.ExceptionUtils;
import com.cybezo.ext.framework.ApplicationHelper;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.encryption.EncryptionBullet;
import com.cybezo.io.encryption.RxEncryption;
import com.cybezo.io.offline.OfflineUtils;
import com.cybezo.io.offline.rx.RxOffline;
import com.cybezo.io.offline.rx.TaskState;
import com.cybezo.io.preview.EncryptOutputStream;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.io.preview.rx.RxPreview;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.EncryptRepretationService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RepresentationInfo;
import com.cybezo.model.preview.Representation;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.bravilia.transfermanager.download.DownloadConfig;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;
import com.bravilia.transfermanager.id.UrlPathIdGenerator;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.IOException;

public class NormalPreviewHandler extends PreviewHandler<String> {
    /**
     * Written by cancel() and read in the filter of downloadAndPreview(); volatile makes the write
     * visible across threads.
     */
    volatile boolean cancelled = false;
    private NewOfflineItem offlineItem;
    /**
     * Set by load() when the offline copy is used, so buildPreviewParams takes the item and
     * version key from offlineItem instead of the request.
     */
    private boolean useOfflineFile = false;
    RxOffline rxOffline;
    /**
     * Set when the preview bullet with code 3 arrives; cancel() treats a non-empty value as a sign
     * that the download phase was reached.
     */
    String downloadUrl;
    private RxPreview rxPreview;

    /**
     * Each handler builds its own RxOffline over the shared DownloadManager, and an RxPreview for
     * the request's item, kind, review id and file version.
     */
    public NormalPreviewHandler(LoadPreviewRequest request, DownloadManager downloadManager) {
        super(request);
        rxOffline = new RxOffline(downloadManager);
        FileItem fileItem = request.getFileItem();
        long reviewId = request.getReviewId();
        DataTypes.FileVersion fileVersion = request.fileVersion;
        rxPreview = PreviewUtils.createPreview(fileItem, request.getKind(), reviewId, fileVersion);
    }

    /**
     * Returns a password only for items whose preview category is PDF and that have an
     * EncryptRepretation record under the version key; otherwise it returns null.
     */
    private String queryDecryptPassword(FileItem fileItem, String file_version_key) {
        if (CybezoFileCache.isPdfItem(fileItem.getPreview_category())) {
            EncryptRepretation pdfItem = EncryptRepretationService.query(file_version_key);
            return pdfItem != null ? pdfItem.decryptPassword() : null;
        }
        return null;
    }

    /**
     * Decrypts a local file and reports it to the listener; success arrives as the bullet whose
     * percent has reached 100, carrying the output path in getText().
     */
    private void decryptFile(final String path, String file_version_key) {
        RxEncryption rxEncryption = new RxEncryption();
        rxEncryption.decryptFile(path, file_version_key)
                .subscribe(new Observer<EncryptionBullet>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EncryptionBullet bullet) {
                        if (bullet.getPercent() < 100) {
                            // Scales the bullet's percent against its total into 0–100, e.g.
                            // percent 40 with total 100 gives 40.
                            int percent = bullet.getPercent() * 100 / bullet.getTotal();
                            listener.onProgress(request, percent, 100);
                        } else {
                            listener.onSuccess(request, buildPreviewParams(bullet.getText()));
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

    /**
     * Used for the cached preview file; it decrypts with the request's own version key, unlike the
     * offline branch.
     */
    final void decryptCachedFile(String path, String file_version_key) {
        decryptFile(path, file_version_key);
    }

    /**
     * Runs the full fetch path: wait for the representation, download it into the preview cache,
     * decrypt it, then report success.
     */
    @SuppressLint("CheckResult")
    final void downloadAndPreview() {
        final FileItem fileItem = request.getFileItem();
        rxPreview.observe()
                .filter(new Predicate<PreviewBullet>() {
                    @Override
                    public boolean test(PreviewBullet bullet) {
                        // Code 1 starts the request, code 2 reports 10%, and only code 3, which
                        // carries the Representation, passes the filter to the download step.
                        switch (bullet.getCode()) {
                            case 1:
                                listener.onStart(request);
                                listener.onProgress(request, 0, 100);
                                break;
                            case 2:
                                listener.onProgress(request, 10, 100);
                                break;
                            case 3:
                                listener.onProgress(request, 20, 100);
                                final Representation representation = (Representation) bullet.getPayload();
                                downloadUrl = representation.download_url;
                                // Checked after downloadUrl is stored, so a cancel that arrived
                                // earlier stops the pipeline before any download starts.
                                if (cancelled) {
                                    listener.onCancelled(request);
                                    return false;
                                }
                                // Stores the representation category under the version key; load()
                                // compares it with the server's later to decide if the cached file
                                // is still valid.
                                CoreData.getInstance().getDao(RepresentationInfo.class).replace(new RepresentationInfo(fileItem.getFile_version_key(), representation.category));
                                return true;
                        }
                        return false;
                    }
                })
                .flatMap(new Function<PreviewBullet, ObservableSource<TaskState>>() {
                    @Override
                    public ObservableSource<TaskState> apply(PreviewBullet bullet) {
                        Representation representation = (Representation) bullet.getPayload();
                        // The target name matches the path load() checks, so a finished download
                        // becomes the cache for later loads; the id comes from the URL plus target
                        // path, and every written byte goes through EncryptOutputStream keyed by
                        // the file version.
                        return rxOffline.download(representation.download_url, PreviewUtils.previewCache, OfflineUtils.buildCacheFileName(fileItem, request.getKind()), new DownloadConfig.Builder()
                                .idGenerator(new UrlPathIdGenerator(representation.download_url, PreviewUtils.joinPath(PreviewUtils.previewCache, OfflineUtils.buildCacheFileName(fileItem, request.getKind()))))
                                .downloadStreamFactory(new IDownloadStream.Factory() {
                                    @Override
                                    public IDownloadStream create(IDownloadTask task) {
                                        return new EncryptOutputStream(request.getFileVersionKey(), task);
                                    }
                                })
                                .build());
                    }
                })
                .filter(new Predicate<TaskState>() {

                    @Override
                    public boolean test(TaskState taskState) {
                        // State 1 holds at 20%, state 2 maps bytes onto 20–90, and state 3 reports
                        // 90% and alone passes on to decryption.
                        switch (taskState.getState()) {
                            case 1:
                                listener.onProgress(request, 20, 100);
                                break;
                            case 2:
                                // For example, 500 of 1000 bytes gives 500*70/1000 + 20 = 55.
                                int percent = (int) (taskState.getDoneBytes() * 70L / taskState.getTotalBytes() + 20L);
                                listener.onProgress(request, percent, 100);
                                break;
                            case 3:
                                listener.onProgress(request, 90, 100);
                                return true;
                        }
                        return false;
                    }
                })
                .flatMap(new Function<TaskState, ObservableSource<EncryptionBullet>>() {

                    @Override
                    public ObservableSource<EncryptionBullet> apply(TaskState taskState) {
                        // Rebuilds the same cache path the download wrote to, then decrypts it
                        // with the item's version key.
                        String path = PreviewUtils.previewCache + "/" + OfflineUtils.buildCacheFileName(fileItem, request.getKind());
                        RxEncryption rxEncryption = new RxEncryption();
                        return rxEncryption.decryptFile(path, fileItem.getFile_version_key());
                    }
                })
                .subscribe(new Observer<EncryptionBullet>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EncryptionBullet bullet) {
                        //解密操作
                        if (bullet.getPercent() < 100) {
                            // Maps decryption onto 90–100, e.g. percent 40 with total 100 gives 90
                            // + 400/100 = 94.
                            int percent = (int) (90 + 10 * bullet.getPercent() / bullet.getTotal());
                            listener.onProgress(request, percent, 100);
                        } else {
                            listener.onSuccess(request, buildPreviewParams(bullet.getText()));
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

    public PreviewParams buildPreviewParams(String path) {
        return new PreviewParams.Builder()
                .setTitle(request.getFileName())
                .setUri(Uri.fromFile(new File(path)))
                .setFileName(queryDecryptPassword(useOfflineFile ? offlineItem.fileItem : request.getFileItem(), useOfflineFile ? offlineItem.file_version_key : request.getFileItem().getFile_version_key()))
                .build();
    }

    @Override
    public void load() {
        final FileItem fileItem = request.getFileItem();
        // An offline copy is used only if its record exists, its saved path is non-empty, and that
        // file exists on disk.
        if (request.isCareOffline()) {
            NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(fileItem.getItemId());
            boolean offlineFileExists = offlineItem != null && !TextUtils.isEmpty(offlineItem.fileSaveIn) && SystemHelper.fileExists(offlineItem.fileSaveIn);
            if (offlineFileExists) {
                useOfflineFile = true;
                this.offlineItem = offlineItem;
                decryptFile(offlineItem.fileSaveIn, offlineItem.file_version_key);
                return;
            }
        }
        // Same cache location and name that downloadAndPreview() downloads into.
        final String path = String.format("%s/%s", PreviewUtils.previewCache, OfflineUtils.buildCacheFileName(fileItem, request.getKind()));
        if (!SystemHelper.fileExists(path)) {
            downloadAndPreview();
        } else {
            // Without a network the cached file is decrypted without checking it against the
            // server.
            if (!SystemHelper.isNetworkAvailable(ApplicationHelper.INSTANCE.getApplicationContext())) {
                decryptCachedFile(path, fileItem.getFile_version_key());
                return;
            }
            // A missing file version is sent as -1, and so is a review id that is zero or
            // negative.
            NetEngine.request(FileFolderApi.getRepresentationInfo(request.getFileId(), request.fileVersion == null ? -1 : request.fileVersion.id, request.getFileId(), request.getReviewId() > 0 ? request.getReviewId() : -1, request.getKind().name()))
                    .toObservable()
                    .map(new Function<Representation, Boolean>() {
                        @Override
                        public Boolean apply(Representation representation) {
                            boolean isCache = true;
                            RepresentationInfo representationInfo = CoreData.getInstance().getDao(RepresentationInfo.class).queryByKey(fileItem.getFile_version_key());
                            // A missing record or a changed category makes the cache stale; the
                            // file is deleted so the following download writes a fresh copy.
                            if (representationInfo == null || !representation.category.equals(representationInfo.category)) {
                                isCache = false;
                                SystemHelper.deleteFile(new File(path));
                            }
                            return isCache;
                        }
                    }).onErrorReturn(new Function<Throwable, Boolean>() {
                @Override
                public Boolean apply(Throwable throwable) throws Exception {
                    // Timeouts, service_error network failures and IO errors are all mapped to
                    // true, falling back to the cached file; any other error is rethrown and
                    // reaches onError.
                    if (ExceptionUtils.isTimeoutError(throwable)) {
                        return true;
                    }
                    if (throwable instanceof NetworkException) {
                        NetworkException.NetExcep exceptionType = ((NetworkException) throwable).getExceptionType();
                        if (exceptionType != null && exceptionType.in(NetworkException.NetExcep.service_error)) {
                            return true;
                        }
                    }
                    if (throwable instanceof IOException) {
                        return true;
                    }
                    if (throwable instanceof Exception) {
                        throw (Exception) throwable;
                    }
                    throw new RuntimeException(throwable);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean value) {
                    //如果返回为true，则代表本地文件缓存命中，可以直接进行预览
                    if (value) {
                        decryptCachedFile(path, fileItem.getFile_version_key());
                    } else {
                        downloadAndPreview();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A CompositeException wrapping a single error is unwrapped so the listener
                    // receives the original exception.
                    if (e instanceof CompositeException && ((CompositeException) e).getExceptions().size() == 1) {
                        listener.onError(request, (Exception) ((CompositeException) e).getExceptions().get(0));
                    } else {
                        listener.onError(request, (Exception) e);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void cancel() {
        // Stops the preview request; later steps see the flag at code 3 and report cancellation
        // there.
        cancelled = true;
        rxPreview.cancel();
        // Only when the download phase was reached: the category record is removed so the next
        // load treats any partial file as stale, the download is cancelled, and onCancelled is
        // reported.
        if (!TextUtils.isEmpty(downloadUrl)) {
            CoreData.getInstance().getDao(RepresentationInfo.class).deleteByKey(request.getFileVersionKey());
            rxOffline.cancel();
            listener.onCancelled(request);
        }
    }
}
