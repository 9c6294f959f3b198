/*
 * Handles user actions on offline copies of files: adding single files or batches, removing a
 * copy, checking for a newer version, and turning offline progress events into view updates.
 * Adding goes through checks and then OfflineHelper's queue. Removing cancels the transfer and
 * then deletes the record and saved file in a task built by TaskBuilder. Queue progress reaches
 * the view only between watchOffline and cancelOffline with the same cookie. Toasts and view calls
 * made from callbacks are posted with runOnUiThread.
 */
package com.cybezo.file.folderlist.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.offline.OfflineListener;
import com.cybezo.io.offline.SimpleOfflineListener;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.net.NetworkException;
import com.cybezo.service.permission.PermissionsManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class OfflineEventPresenter extends BaseEventPresenter {
    /**
     * Receives the offline add, fail, complete and cancel results; it is set once in the
     * constructor.
     */
    IOfflineEventView view;
    public OfflineEventPresenter(@NonNull BasePageInterface pageInterface, IOfflineEventView view) {
        super(pageInterface);
        this.view = view;
    }
    /**
     * Wraps each record event in a NewOfflineItem built from the record before passing it to the
     * view.
     */
    private OfflineListener offlineListener = new SimpleOfflineListener() {
        @Override
        public void onRecordAdded(NewOfflineRecord offlineRecord) {
            if (view != null) {
                view.onOfflineAdded(NewOfflineItem.create(offlineRecord));
            }
        }

        @Override
        public void onRecordFailed(NewOfflineRecord offlineRecord, Exception e) {
            view.onOfflineFailed(NewOfflineItem.create(offlineRecord), e);
        }

        @Override
        public void onRecordCompleted(NewOfflineRecord offlineRecord) {
            view.onOfflineCompleted(NewOfflineItem.create(offlineRecord));
            // For an update download, the user is told the file is now the latest version, and the
            // stored file metadata is replaced with the record's fileItem.
            if (offlineRecord.isUpdate()) {
                MessageToast.showToastText(pageInterface.getContext(), getString2(R.string.has_update_to_latest_version));
                FileFolderService.getInstance().replaceFile(offlineRecord.fileItem);
            }
        }

        @Override
        public void onRecordCancelled(NewOfflineRecord offlineRecord) {
            view.onOfflineCancelled(NewOfflineItem.create(offlineRecord));
        }
    };

    private void stopOffline(FileItem fileItem){
        OfflineHelper.instance.cancel(fileItem);
    }

    public void removeOffline(final FileItem fileItem) {
        // Cancelling first stops any running transfer for the file before its record and local
        // copy are removed.
        stopOffline(fileItem);
        // Read before the task starts, so onResult can still report this item after its record has
        // been deleted; it is null when the file had no offline record.
        final NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(fileItem.getItemId());
        TaskBuilder.getInstance().execute(new BaseProcessable<Boolean>(){
            @Override
            protected Boolean process(ProcessParam param) {
                return deleteLocalCopy(param);
            }

            @Override
            protected void onResult(ProcessParam param, @NonNull Boolean result) {
                // Enforces the @NonNull contract on the task result before the UI update.
                if (result == null) {
                    throw new NullPointerException("result");
                }
                pageInterface.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onOfflineCancelled(offlineItem);
                    }
                });
            }

            // Deletes the database record first, then the saved file if a path was stored; returns
            // true whether or not anything existed to delete.
            protected Boolean deleteLocalCopy(ProcessParam param){
                if(offlineItem != null){
                    NewOfflineItemService.instance().deleteByFileid(fileItem.getItemId());
                    //删除有效的离线记录和文件
                    if(!TextUtils.isEmpty(offlineItem.fileSaveIn)){
                        SystemHelper.deleteFile(offlineItem.fileSaveIn);
                    }
                }
                return true;
            }
        });
    }


    @MainThread
    public void addToOffline(FileItem fileItem, boolean refreshData) {
        // Files in the "other" preview category are rejected with a toast before any queue state
        // is touched.
        String previewType = fileItem.getPreview_category();
        if (previewType.equals(PreviewType.Category.other.name())) {
            getPage().getBaseActivity().showToast(getString2(R.string.unsupported_preview_type), ToastType.info);
            return;
        }
        Context context = getContext2();
        // A file that is already downloading or waiting for a network connection is not queued a
        // second time.
        if (OfflineHelper.instance.isDownloading(fileItem) || OfflineHelper.instance.isWaitingForNet(fileItem)) {
            MessageToast.showToastText(context, context.getString(R.string.file_offline_going_and_wait));
            return;
        }
        // Read before enqueue so the toast below depends on whether the file was offline before
        // this call. Example: a first-time add with refreshData false queues the file and shows
        // the "added" toast, while an already offline file or a refresh is queued without it.
        boolean beforeAdded = NewOfflineItemService.instance().isItemOffline(fileItem.id);
        if (refreshData) {
            OfflineHelper.instance.enqueue(fileItem, true);
        } else {
            OfflineHelper.instance.enqueue(fileItem);
        }
        if (!beforeAdded && !refreshData) {
            MessageToast.showToastText(context, context.getString(R.string.has_add_to_offline_list));
        }

    }

    /**
     * Compares the menu title with localized strings. It returns true for any recognized title,
     * even when the item is not a FileItem and nothing happens, and false only for unknown titles.
     */
    public boolean onItemMenuAction(BaseItem item, String title) {
        if (getString2(R.string.downloaded_files_tolocal).equals(title)) {
            if (item instanceof FileItem) {
                // The download action passes a fresh FileItem filled through update(item), not the
                // list's own instance.
                FileItem fileItem = new FileItem();
                fileItem.update(item);
                addToOffline(fileItem, false);
            }

        } else if (getString2(R.string.cancel_offline).equals(title)) {
            if (item instanceof FileItem) {
                removeOffline((FileItem) item);
            }
        } else if (getString2(R.string.update).equals(title)) {
            if (item instanceof FileItem) {
                showUpdateDialog((FileItem) item);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only a NetworkException of type too_large is consumed here, with a toast; returning false
     * leaves any other error to the caller.
     */
    public boolean handleOfflineError(Exception e) {

        if (e instanceof NetworkException) {
            NetworkException ne = (NetworkException) e;
            if (NetworkException.NetExcep.too_large.equals(ne.getExceptionType())) {
                getPage().getBaseActivity().showToast(getString2(R.string.too_large_to_offline), ToastType.info);
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in a fixed order, and the first failure shows its toast and returns false
     * before anything is queued, so a batch is either queued completely or not at all. Example:
     * two supported files plus one folder pass the preview loop, then hit the folder toast, and
     * nothing is queued.
     */
    public boolean addItemsToOffline(List<BaseItem> items) {

        Context context = getContext2();
        boolean containFolder = false;
        // ids keeps the input order and includes folders, so the already-offline check below
        // covers every selected item.
        Long[] ids = new Long[items.size()];
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            if (item.isFolder()) {
                containFolder = true;
            }
            ids[i] = item.getItemId();
        }
        // The preview check runs before the folder check, so a batch holding both an unsupported
        // file and a folder reports the unsupported type.
        for (BaseItem item : items) {
            if (item instanceof FileItem) {
                String previewType = ((FileItem) item).getPreview_category();
                if (previewType.equals(PreviewType.Category.other.name())) {
                    MessageToast.showToastText(context, getString2(R.string.unsupported_preview_type));
                    return false;
                }
            }
        }

        if (containFolder) {
            MessageToast.showToastText(context, getString2(R.string.contain_object_cant_offline));
            return false;
        }

        if (!PermissionsManager.canPreviewItems(items)) {
            MessageToast.showToastText(getContext2(), getString2(R.string.permission_not_allow_operate_tip));
            return false;
        }
        if (!PermissionsManager.canViewItems(items)) {
            MessageToast.showToastText(getContext2(), getString2(R.string.contain_object_cant_offline));
            return false;
        }

        //不支持对离线库中已存在的文件进行离线
        if (NewOfflineItemService.instance().isItemOffline(ids)) {
            MessageToast.showToastText(context, getString2(R.string.not_support_offline_file_that_offlined));
            return false;
        }

        // Each file still goes through addToOffline's own in-progress check and toast.
        for (BaseItem item : items) {
            if (item instanceof FileItem) {
                addToOffline((FileItem) item, false);
            }
        }
        return true;
    }

    public void showUpdateDialog(final FileItem fileItem) {
        SimpleDialogBuilder.builder()
                .setContent(getString2(R.string.sure_to_update_to_latest_version))
                .setCancelText(getString2(R.string.ask_next))
                .setOkText(getString2(R.string.update))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Only the positive button starts the version check.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            // The stored offline record is read first so its version key can be
                            // compared with the freshly loaded file.
                            final NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(fileItem.id);
                            ItemOperatorHelper.getInstance(getContext2()).loadFile(fileItem.getItemId(), new ItemOperatorHelper.OnItemOperatorCallback<FileItem>() {
                                @Override
                                public void onSuccess(FileItem item) {
                                    // A newer version exists when the loaded version key differs
                                    // from the stored record's key or from the key of the item
                                    // passed in. Example: stored v1 and loaded v2 show the
                                    // "queued" toast and re-enqueue with refreshData true; when
                                    // both keys match, only the "already latest" toast appears.
                                    if ((offlineItem != null && !offlineItem.file_version_key.equals(item.getFile_version_key()))
                                                || !fileItem.getFile_version_key().equals(item.getFile_version_key())) {
                                        pageInterface.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageToast.showToastText(getContext2(), getString2(R.string.already_added_offline_queue));
                                            }
                                        });

                                        addToOffline(item, true);
                                    } else {
                                        pageInterface.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageToast.showToastText(getContext2(), getString2(R.string.has_been_latest_version));
                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }
                    }
                })
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "update_dialog");
    }

    /**
     * The cookie keys the listener registration, so cancelOffline must be given the same cookie to
     * stop the callbacks.
     */
    public void watchOffline(String cookie){
        OfflineHelper.instance.addListener(cookie, offlineListener);
    }

    public void cancelOffline(String cookie){
        OfflineHelper.instance.removeListener(cookie);
    }
}
