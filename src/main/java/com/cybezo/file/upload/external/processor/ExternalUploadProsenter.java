/*
 * Starts uploads of external files, either into an existing file or as a batch into a chosen
 * location, and keeps the upload history in step with targets that can no longer be resolved.
 * uploadFileItem resolves the parent folder of a recent FileItem and then calls
 * FileUploadPresenter.startSingleUpload. uploadToSpace resolves a location's folder and hands off
 * to uploadAndRecord, which records the location, opens the multi-upload screen and notifies the
 * view. When a folder lookup fails, the stale history entry is removed and the failure goes to
 * IExternalUploadView.onUploadFailed.
 */
package com.cybezo.file.upload.external.processor;

import android.support.annotation.NonNull;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ExternalUploadProsenter extends BaseEventPresenter {

    final IExternalUploadView view;

    public ExternalUploadProsenter(@NonNull BasePageInterface pageInterface, @NonNull IExternalUploadView view) {
        super(pageInterface);
        this.view = view;
        historyProcessor = new ExtersionHistoryProcessor(getContext2());
    }


    private ExtersionHistoryProcessor historyProcessor;

    public void uploadFileItem(final FileItem item, final UploadFileBeen been) {
        // A personal-space item with no path needs no folder lookup; its target is the bare
        // personal space location.
        if (item.getFull_space().isType(SpaceType.Type.personal_space) && (item.getPath() == null || item.getPath().isEmpty())) {
            final SpaceLocation location = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
            // Setting the target file id to the chosen item's id is what makes this an upload into
            // that existing file.
            been.setTarget_file_id(item.getItemId());
            FileUploadPresenter.startSingleUpload(getPage(), location
                    , been, UploadType.external_single);
        } else {
            // Any other item needs its parent folder loaded so the upload location can be built
            // from real folder data.
            ItemOperatorHelper.getInstance(getContext2())
                    .loadFolder(item.parent_folder_id)
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            ExtersionHistoryProcessor.removeRecentItem(getContext2(), item);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<FolderItem>() {
                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            // Only Exception subclasses are passed to the view; a Throwable that
                            // is not an Exception is not reported. The location argument is null
                            // because none was resolved.
                            if (e instanceof Exception)
                                view.onUploadFailed(null, (Exception) e);
                        }

                        @Override
                        public void onNext(FolderItem value) {
                            super.onNext(value);
                            been.setTarget_file_id(item.getItemId());
                            // The location is built from the freshly loaded parent folder.
                            FileUploadPresenter.startSingleUpload(getPage(), new SpaceLocation(value)
                                    , been, UploadType.external_single);
                        }
                    });

        }

    }

    /**
     * History is written first so this location sits at the head of the recent list; the view is
     * told of success as soon as the upload screen is started, not when the uploads finish.
     */
    final void uploadAndRecord(SpaceLocation location, ArrayList<UploadFileBeen> list) {
        ExtersionHistoryProcessor.recordLocation(getContext2(), location);
        FileUploadPresenter.startUploadActivity(getPage(), location, list, UploadType.external_multiple);
        view.onUploadSuccess(location);
    }

    public void uploadToSpace(final SpaceLocation location, final ArrayList<UploadFileBeen> list) {
        // A null location is ignored without any callback to the view.
        if (location == null) {
            return;
        }
        // The stored type string is compared with the enum name, so a personal-space location is
        // uploaded to directly without a folder check.
        if (location.spaceType.type.equals(SpaceType.Type.personal_space.name())) {
            uploadAndRecord(location, list);
        } else {
            ItemOperatorHelper.getInstance(getContext2())
                    .loadFolderDetail(location.getFolderId(), new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                        @Override
                        public void onSuccess(FolderItem item) {
                            // A null result ends the flow silently: nothing is recorded and the
                            // view is not called.
                            if (item != null) {
                                uploadAndRecord(new SpaceLocation(item), list);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // An unreachable folder is removed from the recent locations before
                            // the failure is reported.
                            ExtersionHistoryProcessor.removeRecentLocation(getContext2(), location);
                            view.onUploadFailed(location, e);
                        }
                    });
        }
    }
}
