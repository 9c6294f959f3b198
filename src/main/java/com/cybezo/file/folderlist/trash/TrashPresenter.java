/*
 * Drives the trash page's restore and permanent-delete flows. handleItemAction and
 * handleBatchAction map a menu label to confirmRestore or confirmPermanentDelete, and those
 * confirmation dialogs call restoreItems or deleteItems when the positive button is pressed. Those
 * methods send the items' typed ids to the trash API; on success they remove the server-reported
 * items from the ITrashView and then either report success or show a dialog with the number of
 * failed items. Each request passes a tag ("restore_loading" or "delete_trash_loading") to
 * showLoading, and the matching showResult or showMessage call must pass the same tag. Restore
 * failures go first to handleRestoreError, which turns known server error types into an
 * explanatory dialog.
 */
package com.cybezo.file.folderlist.trash;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes.DeleteFromTrashResponse;
import com.cybezo.model.DataTypes.RestoreFromTrashResponse;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException.NetExcep;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.permission.PermissionsManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class TrashPresenter extends BaseEventPresenter {
    /**
     * Receives the removed items; set once by the constructor and used from the network callbacks,
     * which can run after the request returns.
     */
    ITrashView view;

    public TrashPresenter(@NonNull BasePageInterface page, ITrashView view) {
        super(page);
        this.view = view;
    }

    /**
     * Returns true only when it recognised the error type and showed its own dialog; false tells
     * the caller to use generic error handling instead. Only the first item is inspected, so items
     * must be non-empty, and that item's owned_by supplies the owner's name and login.
     */
    private boolean handleRestoreError(List<BaseItem> items, Exception e) {
        BaseItem baseItem = items.get(0);
        UserInfo contact = SettingProvider.getContact(getContext2());
        NetExcep netExcep = ExpectedExceptionHandler.getNetExceptionType(e);
        String title = getString2(R.string.restore_fail);
        String content = null;

        // When the original parent folder no longer exists, the owner sees the server's message,
        // while anyone else is asked to contact the owner by name and login.
        if (NetExcep.external_item_parent_missing.equals(netExcep)) {
            // Depends on UserInfo.equals to decide whether the signed-in contact owns the item.
            if (contact.equals(baseItem.owned_by))
                content = e.getMessage();
            else
                content = getFormattedString(
                        R.string.origin_folder_not_exist_please_contact_owner,
                        baseItem.owned_by.getName(), baseItem.owned_by.getLogin());
        } else if (NetExcep.restore_folder_without_permission.equals(netExcep)) {
            content = getFormattedString(R.string.no_permission_resotre_please_contact_owner,
                    baseItem.owned_by.getName(), baseItem.owned_by.getLogin());
        } else if (NetExcep.restore_folder_space_limit.equals(netExcep)
                || NetExcep.restore_enterprise_space_limit.equals(netExcep)) {
            // Space-limit errors, whether folder or enterprise, show the server's message
            // unchanged.
            content = e.getMessage();
        } else
            return false;
        SimpleDialogBuilder
                .builder()
                .setTitle(title)
                .setContent(content)
                .setCancelText(getString2(R.string.know))
                .build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "restore_error");
        return true;
    }

    final void deleteItems(List<BaseItem> items) {
        // Uses the same tag as the showResult or showMessage call in the callback, which pairs the
        // two calls.
        showLoading(getString2(R.string.please_wait_with_ending), "delete_trash_loading");
        List<String> ids = new ArrayList<>();
        for (BaseItem item : items) {
            ids.add(item.getItemTypedId());
        }
        NetEngine.request(FileFolderApi.deleteFromTrash(ids))
                .enqueue(new NetCallBack<DeleteFromTrashResponse>() {
                    @Override
                    public void onSuccess(DeleteFromTrashResponse response) {
                        // Runs before the response is inspected, so the view is updated on every
                        // success path, including a null response.
                        view.showLoading();
                        if (response != null) {
                            if (response.success) {
                                // Removes only what the server reports as deleted, not the
                                // requested list, so items that failed in a partial batch stay
                                // listed.
                                view.removeItems(response.delete_items);
                                if (response.failed_items == null || response.failed_items.isEmpty()) {
                                    // Full success reports through showResult and returns early,
                                    // skipping the showMessage call below.
                                    showResult(true, getString2(R.string.delete_success), "delete_trash_loading");
                                    return;
                                } else
                                    showDeleteFailed(response.failed_items);
                            }
                        }

                        // Reached for a null response, for success == false, or after a partial
                        // failure whose count dialog has already been shown.
                        showMessage("delete_trash_loading");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Delete errors get only generic handling; there is no specific error
                        // mapping as there is for restore.
                        showError(e);
                        view.showLoading();
                        showMessage("delete_trash_loading");
                    }
                });
    }

    /**
     * Fills the formatted text with the failed count; for example, 3 failed items produce the
     * message with the number 3.
     */
    final void showDeleteFailed(List<BaseItem> failed_items) {
        SimpleDialogBuilder
                .builder()
                .setTitle(getString2(R.string.restore_fail))
                .setContent(getFormattedString(R.string.file_folder_delete_failed_and_delete_by_yourself, failed_items.size()))
                .setCancelText(getString2(R.string.know))
                .build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "delete_error");
    }

    final void showRestoreFailed(List<BaseItem> failed_items) {
        SimpleDialogBuilder
                .builder()
                .setTitle(getString2(R.string.restore_fail))
                .setContent(getFormattedString(R.string.file_folder_restore_failed_and_restore_by_yourself, failed_items.size()))
                .setCancelText(getString2(R.string.know))
                .build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "restore_error");
    }

    /**
     * One item gets file or folder wording based on isFolder, and several items get a message with
     * their count. Restoring starts only from the dialog's positive button. When the permission
     * check fails, only a toast is shown.
     */
    public void confirmRestore(final List<BaseItem> items) {
        // 是否有恢复权限
        if (PermissionsManager.canRestoreItems(items)) {
            String content;
            if (items.size() == 1) {
                content = getString2(items.get(0).isFolder() ? R.string.sure_restore_folder : R.string.sure_restore_file);
            } else {
                content = getFormattedString(R.string.sure_restore_folder_file_with_count, items.size());
            }
            SimpleDialogBuilder
                    .builder()
                    .setContent(content)
                    .setCancelText(getString2(R.string.ask_next))
                    .setOkText(getString2(R.string.restore))
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Any button closes the dialog; only BUTTON_POSITIVE goes on to
                            // restoreItems.
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE)
                                restoreItems(items);
                        }
                    })
                    .build()
                    .show(getPage().getBaseActivity().getSupportFragmentManager(), "restore_dialog");
        } else {
            MessageToast.showToastText(getContext2(), getString2(R.string.operate_items_no_permission));
        }
    }

    /**
     * Matches the action title against localised strings, so titles must come from the same string
     * resources. Returns false for an unknown title so the caller can handle it. A single item is
     * wrapped in a new one-element list.
     */
    public boolean handleItemAction(BaseItem item, String title) {
        if (getString2(R.string.restore).equals(title)) {
            List<BaseItem> mSelectItemList = new ArrayList<>();
            mSelectItemList.add(item);
            confirmRestore(mSelectItemList);
        } else if (getString2(R.string.cleanTrash).equals(title)
                || getString2(R.string.delete_record).equals(title)) {
            List<BaseItem> mSelectItemList = new ArrayList<>();
            mSelectItemList.add(item);
            confirmPermanentDelete(mSelectItemList);
        } else
            return false;
        return true;
    }

    /**
     * Unlike the single-item path, this also treats the plain delete label as a permanent delete.
     */
    public boolean handleBatchAction(List<BaseItem> items, String text) {
        if (getString2(R.string.restore).equals(text)) {
            confirmRestore(items);
        } else if (getString2(R.string.cleanTrash).equals(text)
                || getString2(R.string.delete_record).equals(text)
                || getString2(R.string.delete).equals(text)) {
            confirmPermanentDelete(items);
        } else
            return false;
        return true;
    }

    /**
     * For one item, the wording depends on ownership: the owner gets folder or file wording with
     * the cleanTrash label, and anyone else gets delete-record wording. For several items, the
     * dialog shows a count and a two-line tip.
     */
    public void confirmPermanentDelete(final List<BaseItem> items) {
        String title = null;
        String content = null;
        String okText = null;

        if (items.size() == 1) {
            BaseItem item = items.get(0);
            final boolean isOwn = SettingProvider.getContact(getContext2()).equals(item.owned_by);

            title = getString2(isOwn ? (item.isFolder() ?
                    R.string.sure_completely_delete_folder :
                    R.string.sure_completely_delete_file) : R.string.sure_completely_delete_record);
            okText = getString2(isOwn ? R.string.cleanTrash : R.string.delete_record);
        } else {
            title = getFormattedString(R.string.sure_completely_delete_folder_file_with_count, items.size());
            content = getString2(R.string.completely_delete_tip_1) + "\n" +
                    getString2(R.string.completely_delete_tip_2);
            okText = getString2(R.string.delete);
        }

        // The computed title string goes into setContent; no separate dialog title is set.
        SimpleDialogBuilder.Builder builder = SimpleDialogBuilder.builder()
                .setContent(title)
                .setCancelText(getString2(R.string.ask_next))
                .setOkText(okText)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            deleteItems(items);
                    }
                });

        // Only the multi-item branch sets content, so single-item dialogs have no sub-content.
        if (!TextUtils.isEmpty(content)) {
            builder.setSubContent(content);
        }
        builder.build().show(getPage().getBaseActivity().getSupportFragmentManager(), "permanent_delete_dialog");
    }

    public void restoreItems(final List<BaseItem> items) {
        showLoading(getString2(R.string.please_wait_with_ending), "restore_loading");
        List<String> ids = new ArrayList<>();
        for (BaseItem item : items) {
            ids.add(item.getItemTypedId());
        }
        NetEngine.request(FileFolderApi.restoreFromTrash(ids))
                .enqueue(new NetCallBack<RestoreFromTrashResponse>() {
                    @Override
                    public void onSuccess(RestoreFromTrashResponse response) {
                        view.showLoading();
                        if (response != null) {
                            if (response.success) {
                                // Like delete, this removes only the items the server reports as
                                // restored.
                                view.removeItems(response.restored_items);
                                if (response.failed_items == null || response.failed_items.isEmpty()) {
                                    // Returns early on full success, so showMessage below runs
                                    // only for null, unsuccessful or partly failed responses.
                                    showResult(true, getString2(R.string.file_folder_been_restored), "restore_loading");
                                    return;
                                } else
                                    showRestoreFailed(response.failed_items);
                            }
                        }

                        showMessage("restore_loading");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Clears the restore loading state first, so it is cleared both when
                        // handleRestoreError shows its own dialog and returns, and on the generic
                        // path.
                        showMessage("restore_loading");
                        if (handleRestoreError(items, e)) return;
                        // Reached only for error types handleRestoreError did not recognise.
                        showError(e);
                        view.showLoading();
                    }
                });
    }
}
