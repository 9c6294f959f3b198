/*
 * Starts copy and move flows for file items and carries out the server calls behind them. Static
 * entry points first check permissions locally, then ask the server through an observable
 * subscribed on the io scheduler and observed on the main thread. A value emitted there leads to a
 * dialog, while completion opens CopyMoveActivity with request code 27 and flags saying which
 * action it offers. Instance methods, built with a page and an optional listener, run pre-copy and
 * pre-move checks as observables and perform copy, move and approval requests through
 * ItemOperatorHelper, passing outcomes to the listener.
 */
package com.cybezo.file.copymove;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.file.folderlist.common.ItemOperatorHelper.OnItemOperatorCallback;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkException.NetExcep;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.permission.PermissionsManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ItemCopyMoveEventProcessor extends BaseEventPresenter {
    private Context context;

    /**
     * Receives results of copy, move and approval requests; may be null, in which case every
     * callback below drops the outcome.
     */
    OnCopyMovUpdateListener listener;

    public ItemCopyMoveEventProcessor(@NonNull BasePageInterface page) {
        this(page, null);
    }

    /**
     * The context is read once from the page and reused for every ItemOperatorHelper lookup.
     */
    public ItemCopyMoveEventProcessor(@NonNull BasePageInterface page, OnCopyMovUpdateListener listener) {
        super(page);
        this.context = page.getContext();
        this.listener = listener;
    }

    /**
     * Wraps the single item in a list and takes the move path, which requires both delete and
     * download rights.
     */
    public static void copyOrMoveItem(BasePageInterface page, BaseItem item) {
        startCopyMove(page, CollectionUtils.addElements(new ArrayList<BaseItem>(), new BaseItem[]{item}));
    }

    /**
     * Copy path: only download rights are checked, locally and then on the server; the activity
     * opens with copy visible and move hidden.
     */
    public static void checkChildPermissions(final BasePageInterface page, final List<BaseItem> items) {
        if (!PermissionsManager.canDownloadItems(items)) {
            MessageToast.showToastText(page.getContext(), page.getContext().getString(R.string.permission_not_allow_operate_tip));
            return;
        }
        // The server check runs on the io scheduler, and its callbacks arrive on the main thread,
        // so dialogs and the activity start happen there.
        ItemEventProcesser.checkItemsPermission(items, new Permissions[]{Permissions.item_download}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<Boolean>() {
            public void showChildPermissionDialog(Boolean canAll) {
                SimpleDialogBuilder.builder().setContent(page.getContext().getString(R.string.operate_child_no_permission_tip_1))
                        .setCancelText(page.getContext().getString(R.string.ask_next))
                        .setOkText(page.getContext().getString(R.string.continue_operate))
                        .setCancelable(true).setCancelOnTouchOutside(true).setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Only the positive button continues the copy even though some children
                        // lack rights; any button closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            openCopyMoveActivity(page, items, true, false);
                        }
                        dialog.dismiss();
                    }
                }).build().show(page.getSupportFragmentManager(), "dialog_move_child_no_permission");
            }

            @Override
            public void onNext(Boolean aBoolean) {
                showChildPermissionDialog(aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                // Errors that are not NetworkException are dropped without feedback to the user.
                if (e instanceof NetworkException) {
                    page.handleException((NetworkException) e);
                }
            }

            @Override
            public void onComplete() {
                openCopyMoveActivity(page, items, true, false);
            }
        });
    }

    /**
     * The varargs are copied into a new list before the copy-path check.
     */
    public static void copyOrMoveItems(BasePageInterface page, BaseItem... items) {
        List<BaseItem> checkedItems = CollectionUtils.addElements(new ArrayList<BaseItem>(), items);
        checkChildPermissions(page, checkedItems);
    }

    /**
     * Checks run in order: local delete and download rights, then locked items, then the server
     * check; the first failure stops the flow.
     */
    public static void startCopyMove(final BasePageInterface page, final List<BaseItem> items) {
        if (!PermissionsManager.canDeleteAndDownload(page.getContext(), items)) {
            MessageToast.showToastText(page.getContext(), page.getContext().getString(R.string.permission_not_allow_operate_tip));
            return;
        }
        if (PermissionsManager.containsLockedItem(items)) {
            // The locked dialog is given the item count and the first item.
            ItemEventProcesser.showLockedDialog(page.getContext(), page.getSupportFragmentManager(), items.size(), items.get(0));
            return;
        }
        ItemEventProcesser.checkItemsPermission(items, new Permissions[]{Permissions.item_delete, Permissions.item_download}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<Boolean>() {
            public void showNoPermissionDialog(Boolean canAll) {
                SimpleDialogBuilder.builder().setContent(page.getContext().getString(R.string.operate_child_no_permission_tip))
                        .setCancelText(page.getContext().getString(R.string.know))
                        .setCancelable(true).setCancelOnTouchOutside(true).build().show(page.getSupportFragmentManager(), "dialog_move_child_no_permission");
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Unlike the copy path, this dialog only informs and has no button that continues
                // the move.
                showNoPermissionDialog(aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof NetworkException) {
                    page.handleException((NetworkException) e);
                }
            }

            @Override
            public void onComplete() {
                // Opens with move visible and copy hidden.
                openCopyMoveActivity(page, items, false, true);
            }
        });
    }

    static void openCopyMoveActivity(BasePageInterface page, List<BaseItem> items, boolean copyVisible, boolean moveVisible) {
        Intent intent = new Intent(page.getContext(), CopyMoveActivity.class);
        // The activity receives item keys rather than the items, plus which of copy or move it
        // should offer.
        String[] keys = ItemOperatorHelper.getItemKeys(items);
        intent.putExtra("item_type_id_list", keys);
        intent.putExtra("copy_visible", copyVisible);
        intent.putExtra("move_visible", moveVisible);
        SpaceLocation location = null;
        // The first item with a non-null full_space sets the starting location; for items A (no
        // space) and B (space S) the location is built from S, and when no item has one the extra
        // is left out.
        for (BaseItem item : items) {
            if (item.full_space != null) {
                location = new SpaceLocation(item.full_space);
                break;
            }
        }
        if (location != null) {
            intent.putExtra("spaceLocation", location);
        }
        // Request code 27 is the one onActivityResult matches.
        page.startActivityForResult(intent, 27);
        CybezoAnimationUtils.playEnterAnimation(page.getBaseActivity());
    }

    /**
     * Cold observable: the blocking pre-copy request runs on whatever scheduler the caller
     * subscribes on, once per subscription.
     */
    public Observable<Boolean> checkCopyPermission(final SpaceLocation location, final String[] names) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    DataTypes.SimpleErrorResponse response = NetEngine.request(FileFolderApi.preCopy(names, location.getFolderId(), location.getDepartmentId())).execute();
                    if (response.success) {
                        e.onNext(true);
                    } else {
                        // A failed response whose error_code equals the item_is_encrypted name
                        // becomes a typed NetworkException, so subscribers can tell encryption
                        // apart from other refusals.
                        boolean isEncrypted = NetExcep.item_is_encrypted.name().equals(response.error_code);
                        e.onError(isEncrypted ? new NetworkException(NetExcep.item_is_encrypted) : new NetworkException());
                    }
                } catch (Exception e1) {
                    e.onError(e1);
                } finally {
                    // Completes the stream after a success; after onError the emitter has already
                    // terminated, so this call has no further effect.
                    e.onComplete();
                }
            }
        });
    }

    /**
     * Returns true when the action matches the copy or move string and a flow was started; copy
     * goes through the download-only check, move through the delete and download check.
     */
    public boolean handleMenuAction(BaseItem item, String action) {
        if (getString2(R.string.copy).equals(action)) {
            copyOrMoveItems(pageInterface, item);
            return true;
        }
        if (getString2(R.string.move).equals(action)) {
            copyOrMoveItem(pageInterface, item);
            return true;
        }
        return false;
    }

    public void copyItems(final SpaceLocation location, final String[] itemKeys) {
        ItemOperatorHelper.getInstance(context).copyItems(location.getFolderId(), location.getDepartmentId(), itemKeys, new OnItemOperatorCallback<DataTypes.ItemMoveResponse>() {
            @Override
            public void onSuccess(DataTypes.ItemMoveResponse response) {
                // The cache update and callback need both a listener and a response; otherwise the
                // success is dropped.
                if (listener != null && response != null) {
                    List<BaseItem> itemList = response.toItemList();
                    //  出现的文件需要更新本地缓存
                    FileFolderService.getInstance().replaceBaseItemList(itemList);
                    // Keys are taken from the returned items, not from the itemKeys passed in.
                    listener.onCopyCompleted(location, ItemOperatorHelper.getItemKeys(itemList), response.is_cross_storage);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onCopyFailed(e);
                }
            }
        });
    }

    /**
     * Same shape as checkCopyPermission but calls the pre-move endpoint, with the same
     * encrypted-item mapping and completion behaviour.
     */
    public Observable<Boolean> checkMovePermission(final SpaceLocation location, final String[] names) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    DataTypes.SimpleErrorResponse response = NetEngine.request(FileFolderApi.preMove(names, location.getFolderId(), location.getDepartmentId())).execute();
                    if (response.success) {
                        e.onNext(true);
                    } else {
                        boolean isEncrypted = NetExcep.item_is_encrypted.name().equals(response.error_code);
                        e.onError(isEncrypted ? new NetworkException(NetExcep.item_is_encrypted) : new NetworkException());
                    }
                } catch (Exception e1) {
                    e.onError(e1);
                } finally {
                    e.onComplete();
                }
            }
        });
    }

    public void moveItems(final SpaceLocation location, final String[] itemKeys) {
        ItemOperatorHelper.getInstance(context).moveItems(location.getFolderId(), location.getDepartmentId(), itemKeys, new OnItemOperatorCallback<DataTypes.ItemMoveResponse>() {
            @Override
            public void onSuccess(DataTypes.ItemMoveResponse response) {
                if (listener != null) {
                    // Keys come from the response's files_and_folders; unlike the copy path,
                    // nothing is written to the local cache here.
                    listener.onMoveCompleted(location, ItemOperatorHelper.getItemKeys(response.files_and_folders), response.is_cross_storage);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onMoveFailed(e);
                }
            }
        });
    }

    /**
     * Submits the move for approval instead of moving directly; the listener gets the response's
     * success flag, and errors go to the generic onError rather than onMoveFailed.
     */
    public void requestMoveApproval(final SpaceLocation location, final String[] itemKeys) {
        ItemOperatorHelper.getInstance(context).startMoveApproval(location.getFolderId(), location.getDepartmentId(), itemKeys, new OnItemOperatorCallback<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (listener != null) {
                    listener.onMoveCommitted(response.success);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * Copy counterpart of requestMoveApproval, reporting success through onCopyCommitted and
     * errors through onError.
     */
    public void requestCopyApproval(final SpaceLocation location, final String[] itemKeys) {
        ItemOperatorHelper.getInstance(context).startCopyApproval(location.getFolderId(), location.getDepartmentId(), itemKeys, new OnItemOperatorCallback<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (listener != null) {
                    listener.onCopyCommitted(response.success);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // True only for request code 27 with RESULT_OK; code 27 with RESULT_CANCELED, or any other
        // code, gives false.
        return requestCode == 27 && resultCode == Activity.RESULT_OK;
    }
}
