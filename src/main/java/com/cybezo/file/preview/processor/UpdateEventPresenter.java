/*
 * Checks whether a file's offline copy is out of date and re-queues its download when the version
 * changed. refreshItem reports the start to the page listener, then takes the supplied item or
 * fetches fresh file info on an IO thread. It delivers the result on the main thread, where the
 * version keys are compared. The listener gets the unchanged result, a failure on error, or
 * nothing while a download is enqueued. Folder-scoped offline listening is attached and detached
 * through the two register methods, which share one listener instance.
 */
package com.cybezo.file.preview.processor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.offline.OfflineListener;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateEventPresenter extends BaseEventPresenter {

    /**
     * Page callback for start, result and failure of a refresh; set once in the constructor and
     * required non-null.
     */
    OnPageItemUpdateListener listener;

    /**
     * Taken from the page at construction time.
     */
    private Context context;

    public UpdateEventPresenter(@NonNull BasePageInterface pageInterface, @NonNull OnPageItemUpdateListener listener) {
        super(pageInterface);
        this.listener = listener;
        context = pageInterface.getContext();

    }

    /**
     * item is the entry shown on the page; fileItem, when non-null, is used as the latest version
     * and the network call is skipped. Every listener callback is passed item, not the fetched
     * copy.
     */
    public void refreshItem(final FileItem item, final FileItem fileItem) {
        listener.onUpdateStart(item);
        // The emitter sends at most one value and never calls onComplete, so the subscriber sees
        // exactly one onNext or onError.
        Observable.create(new ObservableOnSubscribe<FileItem>() {

            @Override
            public void subscribe(ObservableEmitter<FileItem> observableEmitter) {
                try {
                    // Use the given item when present, otherwise load the latest info from the server
                    FileItem receive = fileItem != null ? fileItem : (FileItem) NetEngine.request(FileFolderApi.getFileInfo(item.id)).execute();
                    observableEmitter.onNext(receive);
                } catch (Exception e) {
                    observableEmitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<FileItem>() {

                    // Runs on the main thread, and the offline record lookup happens there too.
                    // Version keys decide freshness. With a record, the new key is compared to the
                    // stored one. Without a record, it is compared to the page item's key. For
                    // example, page key "a", fetched key "a", no record: unchanged result. Fetched
                    // key "b": the file is enqueued.
                    public void syncOfflineItem(FileItem newItem) {
                        NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(newItem.id);
                        if ((offlineItem != null && newItem.getFile_version_key().equals(offlineItem.file_version_key))
                                || (offlineItem == null && item.getFile_version_key().equals(newItem.getFile_version_key()))) {
                            listener.onUpdateResult(item, false);
                        } else {
                            try {
                                // Only this path sends no result to the listener. An enqueue
                                // exception is printed and swallowed, so onUpdateFail is not
                                // called either.
                                OfflineHelper.instance.enqueue(newItem, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNext(FileItem newItem) {
                        syncOfflineItem(newItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers fetch failures only; errors from enqueue are caught inside
                        // syncOfflineItem.
                        listener.onUpdateFail(item);
                    }
                });
    }

    /**
     * A single instance is shared by every folder it is registered for.
     */
    private OfflineListener offlineListener = new UpdateEventPresenterClosure(this);

    public void registerOfflineListener(String folderId) {
        OfflineHelper.instance.addListener(folderId, offlineListener);
    }

    public void unregisterOfflineListener(String folderId) {
        // Removal is keyed by folder id alone, so the same id used for registration must be passed
        // here.
        OfflineHelper.instance.removeListener(folderId);
    }
}
