/*
 * Lets the user pick a destination folder and copy or move a given list of items there, drawing a
 * bottom bar with new-folder, copy and move buttons over the base folder picker. Launch extras
 * decide which items are acted on, which buttons appear and where browsing starts. Each time a
 * location loads, permissions are worked out into three RxData flags; these flags tint the buttons
 * and gate their clicks. A copy or move click first runs a permission check on an IO thread, then
 * starts the operation through ItemCopyMoveEventProcessor. That processor reports back through the
 * OnCopyMovUpdateListener callbacks, which show results and close the page.
 */
package com.cybezo.file.copymove;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.BaseFolderSelectActivity;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkException;
import com.cybezo.service.permission.PermissionsManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import rxdata.RxData;

public class CopyMoveActivity extends BaseFolderSelectActivity implements FragmentStackManageInterface, OnCopyMovUpdateListener {

    /**
     * Type ids of the items being copied or moved, read from the launch intent and passed
     * unchanged to every permission check and copy/move request.
     */
    String[] itemTypeIds;
    /**
     * Optional starting location from the intent; when present, initLocation navigates straight to
     * it.
     */
    private SpaceLocation spaceLocation;
    private boolean copyVisible;
    private boolean moveVisible;
    /**
     * Built in onCreate with this activity as both context and listener, so its results come back
     * to the OnCopyMovUpdateListener methods below.
     */
    ItemCopyMoveEventProcessor eventProcessor;
    int enabledColor, disabledColor;
    TextView copyButton;
    TextView newFolderButton;
    TextView moveButton;


    /**
     * Permission flags start false, so clicks are refused until onLocationLoaded sets them; their
     * subscribers in initContent recolour the matching buttons.
     */
    final RxData<Boolean> canMove = new RxData<>(false);
    final RxData<Boolean> canCopy = new RxData<>(false);
    final RxData<Boolean> canCreateFolder = new RxData<>(false);

    /**
     * Returns true as soon as one type id is not a folder type, and false when every id is a
     * folder or the array is empty. onLocationLoaded uses this to choose which permission governs
     * copy/move.
     */
    private boolean loadDepartments() {
        for (final String typeId : itemTypeIds) {
            if (!BaseItem.ItemType.isTypeIdFolder(typeId))
                return true;
        }
        return false;
    }

    @Override
    public String getPageName() {
        // Class.toString() prefixes "class ", so this yields "class
        // com.cybezo.file.copymove.CopyMoveActivity", used as the debug log tag.
        return CopyMoveActivity.class.toString();
    }

    /**
     * Only the text colour shows whether an action is enabled; the button stays clickable and the
     * click handlers check the flag themselves.
     */
    private void setTextColorByState(TextView textView, boolean state) {
        textView.setTextColor(state ? enabledColor : disabledColor);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initContent(ViewGroup content) {
        AppDebug.debug(getPageName(), "=======================================>>>>>>>>>>>> updateBottomLayout ");
        // The layout is inflated into the supplied container, so the findViewById lookups below
        // resolve against the activity's view tree.
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_copy_move, content);
        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RxData may hold null, which is treated the same as false and shows the
                // not-allowed toast.
                Boolean data = canCreateFolder.getData();
                if (data != null && data) {
                    ((FolderSelecterPageInterface) getStackManager().getTopFragment()).selectCurrentFolder(false);
                } else
                    MessageToast.showToastRes(CopyMoveActivity.this, R.string.permission_not_allow_operate_tip);
            }
        });
        copyButton = (TextView) findViewById(R.id.operator_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean data = canCopy.getData();
                if (data != null && data) {
                    final SpaceLocation location = getCurrentLocation();
                    // The permission check runs on an IO thread, and its result is observed on the
                    // main thread so that dialogs can be shown from the callbacks.
                    eventProcessor.checkCopyPermission(location, itemTypeIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean result) {
                                    onResult(result);
                                }

                                private void onResult(Boolean result) {
                                    // A false result does nothing and shows no message; only true
                                    // starts the copy, behind a non-cancellable loading dialog
                                    // that stays up until a completion or failure callback
                                    // replaces or dismisses it.
                                    if (result) {
                                        LoadingBuilder.builder().setContent(getString(R.string.copy_going_on)).setCancelable(false).build().show(getSupportFragmentManager());
                                        eventProcessor.copyItems(location, itemTypeIds);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Only NetworkException is acted on here. An encrypted item
                                    // gets a confirm dialog, and any other network error goes to
                                    // handleException.
                                    if (e instanceof NetworkException) {
                                        if (((NetworkException) e).getExceptionType().equals(NetworkException.NetExcep.item_is_encrypted)) {
                                            SimpleDialogBuilder.builder().setCancelText(getString(R.string.ask_next)).setOkText(getString(R.string.commit)).setOnClickListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Only the positive button sends an approval
                                                    // request; the cancel button just closes the dialog.
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        eventProcessor.requestCopyApproval(location, itemTypeIds);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).setContent(getString(R.string.info_of_operate_encrypted_item)).build().show(getSupportFragmentManager(), "item_encrypted_dialog");
                                        } else {
                                            handleException(((NetworkException) e));
                                        }
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else
                    MessageToast.showToastRes(CopyMoveActivity.this, R.string.permission_not_allow_operate_tip);
            }
        });
        // The copy button is removed from layout (GONE) rather than hidden when the intent did not
        // ask for it; a missing extra defaults to false.
        copyButton.setVisibility(copyVisible ? View.VISIBLE : View.GONE);
        moveButton = (TextView) findViewById(R.id.operator_move);
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean data = canMove.getData();
                if (data != null && data) {
                    final SpaceLocation location = getCurrentLocation();
                    // Mirrors the copy flow, but uses the move check, move request and move
                    // approval calls on the same processor.
                    eventProcessor.checkMovePermission(location, itemTypeIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean result) {
                                    onResult(result);
                                }

                                private void onResult(Boolean result) {
                                    // A negative check result is ignored silently, as in the copy
                                    // flow.
                                    if (result) {
                                        LoadingBuilder.builder().setContent(getString(R.string.move_going_on)).setCancelable(false).build().show(getSupportFragmentManager());
                                        eventProcessor.moveItems(location, itemTypeIds);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (e instanceof NetworkException) {
                                        if (((NetworkException) e).getExceptionType().equals(NetworkException.NetExcep.item_is_encrypted)) {
                                            SimpleDialogBuilder.builder().setCancelText(getString(R.string.ask_next)).setOkText(getString(R.string.commit)).setOnClickListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        eventProcessor.requestMoveApproval(location, itemTypeIds);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).setContent(getString(R.string.info_of_operate_encrypted_item)).build().show(getSupportFragmentManager(), "item_encrypted_dialog");
                                        } else {
                                            handleException(((NetworkException) e));
                                        }
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else
                    MessageToast.showToastRes(CopyMoveActivity.this, R.string.permission_not_allow_operate_tip);
            }
        });
        moveButton.setVisibility(moveVisible ? View.VISIBLE : View.GONE);
        // When copy is the only visible action it is pushed to the end edge; in every other case
        // it stays centred.
        if (copyVisible && !moveVisible)
            copyButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        else
            copyButton.setGravity(Gravity.CENTER);

        // Each flag's emissions are observed on the main thread because they change view colours.
        // Subscriptions are tied to this activity through observe(this).
        canCopy.observe(this).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxData.DataWrap<Boolean>>() {
            @Override
            public void accept(RxData.DataWrap<Boolean> dataWrap) throws Exception {
                setTextColorByState(copyButton, dataWrap.getValue());
            }
        });
        canMove.observe(this).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxData.DataWrap<Boolean>>() {
            @Override
            public void accept(RxData.DataWrap<Boolean> dataWrap) throws Exception {
                setTextColorByState(moveButton, dataWrap.getValue());
            }
        });
        canCreateFolder.observe(this).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxData.DataWrap<Boolean>>() {
            @Override
            public void accept(RxData.DataWrap<Boolean> dataWrap) throws Exception {
                setTextColorByState(newFolderButton, dataWrap.getValue());
            }
        });
    }

    @Override
    protected void onLocationLoaded(SpaceLocation currentLocation, SpacePermission[] files, Permissions[] spaceFolderPermissions) {
        // A null location leaves all three flags unchanged.
        if (currentLocation == null)
            return;
        boolean createFolderAug;
        boolean copyMoveAug;
        // With per-file permissions, folder creation and file creation are read separately. For
        // example, three folder ids and no files make loadDepartments false, so copy/move takes
        // the create-folder result; one file id among them keeps the create-file result.
        if (files != null) {
            createFolderAug = PermissionsManager.canCreateFolder(files);
            copyMoveAug = PermissionsManager.canCreateFile(files);

            // with only folders selected, copy/move follows the create-folder permission
            if (!loadDepartments()) {
                copyMoveAug = createFolderAug;
            }
        } else {
            // Without per-file permissions, both values come from the space folder's upload
            // permission.
            createFolderAug = PermissionsManager.canUpload(spaceFolderPermissions);
            copyMoveAug = PermissionsManager.canUpload(spaceFolderPermissions);
        }

        // Flags for hidden buttons are never set, so they keep their initial false.
        if (moveVisible)
            canMove.setData(copyMoveAug);
        if (copyVisible)
            canCopy.setData(copyMoveAug);
        canCreateFolder.setData(createFolderAug);
    }

    @Override
    protected void onItemsLoaded(ArrayList<BaseItem> items, ArrayList<BaseItem> folders) {

    }

    @Override
    public boolean handleException(Throwable throwable) {
        final NetworkException.NetExcep exp = ExpectedExceptionHandler.getNetExceptionType(throwable);
        // For the listed self/subfolder copy and move errors, the server's own message is shown as
        // a toast, but only when that message is non-empty. An empty message falls through to the
        // later checks.
        if (!TextUtils.isEmpty(throwable.getMessage()) && exp != null
                && exp.in(NetworkException.NetExcep.action_exception_copy_to_itself,
                NetworkException.NetExcep.action_exception_copy_to_subfolders,
                NetworkException.NetExcep.action_exception_move_to_subfolders,
                NetworkException.NetExcep.action_exception_move_to_itself,
                NetworkException.NetExcep.action_exception_move_to_current_folder)) {
            MessageToast.showToastText(this, throwable.getMessage());
            return true;
        }else if (exp == NetworkException.NetExcep.resource_not_found) {
            // A missing resource is reported in a blocking tips dialog and counted as handled.
            showExceptionTips(getString(R.string.exception_selected_item_deleted));
            return true;
        }
        // Every other case is delegated to the base activity, whose return value is passed on.
        return super.handleException(throwable);
    }

    @Override
    protected void initLocation() {
        // A location from the intent skips the base loading state and navigates directly;
        // otherwise the base class picks the starting location.
        if (spaceLocation != null) {
            setLoading(false);
            navigateToLocation(spaceLocation);
        } else super.initLocation();
    }

    @Override
    public void onCopyCommitted(boolean crossStorage) {
        // Once a copy has been committed, the page shows an info toast and closes; the
        // crossStorage flag does not change this.
        showToast(getString(R.string.has_commit_behavior_review), ToastType.info);
        finish();
    }

    @Override
    public void onMoveFailed(Exception e) {
        // The failure is handed to CopyMoveActivityClosure9, posted through postDelayed2 with zero
        // delay so it runs after the current callback returns.
        postDelayed2(new CopyMoveActivityClosure9(this, e), 0L);
    }

    @Override
    public void onCopyCompleted(final SpaceLocation locationId, final String[] itemids, final boolean crossStorage) {
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                // A cross-storage copy dismisses the progress dialog and shows an acknowledgement
                // dialog, leaving follow-up to its dismiss listener. A same-storage copy shows a
                // success-type loading dialog with its own dismiss listener instead.
                if (crossStorage) {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    SimpleDialogBuilder.builder().setOkText(getString(com.cybezo.service.R.string.know)).setContent(getString(com.cybezo.service.R.string.has_copy_to_cross_storage)).setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setOnDismissListener(new CopyMoveActivityClosure7x1(CopyMoveActivity.this)).build().show(getSupportFragmentManager(), "dialog_cross_storage_copy");
                } else {
                    LoadingBuilder.builder().setContent(getString(R.string.has_copy_to_target_folder)).setType(LoadingBuilder.Type.success).setDismissListener(new CopyMoveActivityClosure7x3(CopyMoveActivity.this)).build().show(getSupportFragmentManager());
                }
            }
        }, 0L);
    }

    @Override
    public void onError(Exception e) {
        // Only NetworkException reaches handleException; any other exception type is dropped here.
        if (e instanceof NetworkException) {
            handleException((NetworkException) e);
        }
    }

    @Override
    public void onMoveError(Exception e) {
        if (e instanceof NetworkException) {
            handleException((NetworkException) e);
        }
    }

    /**
     * Maps specific network error types to local message strings and shows them in the tips
     * dialog; for example, copy_to_subfolders shows exception_copy_to_subfolders. Unlisted types
     * go to handleException and return early, so no dialog is shown twice.
     */
    protected void handleNetworkException(NetworkException e) {
        NetworkException.NetExcep netExcep = e.getExceptionType();
        int messageId;
        if (netExcep == NetworkException.NetExcep.item_not_deleted) {
            messageId = R.string.exception_item_not_found;
        } else if (netExcep == NetworkException.NetExcep.folder_not_deleted) {
            messageId = R.string.exception_target_item_deleted;
        } else if (netExcep == NetworkException.NetExcep.copy_to_itself) {
            messageId = R.string.exception_copy_to_itself;
        } else if (netExcep == NetworkException.NetExcep.copy_to_subfolders) {
            messageId = R.string.exception_copy_to_subfolders;
        } else if (netExcep == NetworkException.NetExcep.copy_many_items_in_diff_enterprises) {
            messageId = R.string.exception_copy_many_items_in_diff_enterprises;
        } else if (netExcep == NetworkException.NetExcep.cross_storage_copy_move_is_forbidden) {
            messageId = R.string.exception_cross_storage_copy_move_is_forbidden;
        } else if (netExcep == NetworkException.NetExcep.move_not_allowed_between_two_enterprises) {
            messageId = R.string.exception_move_not_allowed_between_two_enterprises;
        } else {
            handleException(e);
            return;
        }

        showExceptionTips(getString(messageId));
    }


    protected void showExceptionTips(String msg) {
        // A non-cancellable dialog whose only button is the cancel button, labelled with the ok
        // string. The fixed "exceptionTips" tag is used for every message.
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setCancelText(getString(R.string.ok))
                .setContentHolder(new DialogContent.TextTips(getContext()).setText(msg)).setCancelAble(false)
                .build().show(asBaseActivity().getSupportFragmentManager(), "exceptionTips");
    }

    @Override
    public void onMoveCommitted(boolean crossStorage) {
        // Handled the same way as a committed copy: an info toast is shown, then the page
        // finishes.
        showToast(getString(R.string.has_commit_behavior_review), ToastType.info);
        finish();
    }

    @Override
    public void onCopyFailed(Exception e) {
        // Failure handling is deferred through postDelayed2 with zero delay to
        // CopyMoveActivityClosure10, matching onMoveFailed.
        postDelayed2(new CopyMoveActivityClosure10(this, e), 0L);
    }

    @Override
    public void onMoveCompleted(final SpaceLocation location, final String[] itemids, final boolean crossStorage) {
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                // Same split as onCopyCompleted, using the move strings, the
                // "dialog_cross_storage_move" tag and the Closure8 dismiss listeners.
                if (crossStorage) {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    SimpleDialogBuilder.builder().setOkText(getString(com.cybezo.service.R.string.know)).setContent(getString(com.cybezo.service.R.string.has_move_to_cross_storage)).setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setOnDismissListener(new CopyMoveActivityClosure8x1(CopyMoveActivity.this)).build().show(getSupportFragmentManager(), "dialog_cross_storage_move");
                } else {
                    LoadingBuilder.builder().setContent(getString(R.string.has_move_to_target_folder)).setType(LoadingBuilder.Type.success).setDismissListener(new CopyMoveActivityClosure8x3(CopyMoveActivity.this)).build().show(getSupportFragmentManager());
                }
            }
        }, 0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras, the event processor and both colours are set before super.onCreate.
        // initContent and initLocation read these fields, so they must be in place before those
        // hooks run.
        Intent intent = getIntent();
        itemTypeIds = intent.getStringArrayExtra("item_type_id_list");
        spaceLocation = (SpaceLocation) intent.getSerializableExtra("spaceLocation");
        copyVisible = intent.getBooleanExtra("copy_visible", false);
        moveVisible = intent.getBooleanExtra("move_visible", false);
        eventProcessor = new ItemCopyMoveEventProcessor(this, this);
        // Disabled buttons use the btn_disable colour and enabled ones use black;
        // setTextColorByState switches between the two.
        disabledColor = ContextCompat.getColor(this, R.color.btn_disable);
        enabledColor = ContextCompat.getColor(this, R.color.black);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean supportsMultiSelect() {
        // Multi-select is off and no SelectManager is provided, since the page chooses a single
        // destination folder.
        return false;
    }

    @Override
    public SelectManager getSelectManager() {
        return null;
    }

    @Override
    public boolean isFolderSelectOnly() {
        // Only folders are chosen here, and selection is not kept across navigation, so each
        // folder visited starts with no selection.
        return true;
    }

    @Override
    public boolean keepsSelectionOnNavigate() {
        return false;
    }

}
