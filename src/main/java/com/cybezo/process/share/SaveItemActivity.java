/*
 * Lets the user pick a destination folder and copy into it the items whose type ids arrive in the
 * launching intent. onCreate reads those ids, creates the copy processor and registers network
 * paths. onLocationLoaded turns the location's permissions into two RxData flags, and observers
 * copy them onto the New Folder and Save buttons. Save shows a loading dialog and calls copyItems.
 * The processor reports back through onCopyCompleted or onCopyFailed, which run on the UI thread
 * and either finish the activity after a dialog or show an error tip.
 */
package com.cybezo.process.share;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.copymove.OnCopyMovUpdateListener;
import com.cybezo.file.folderselect.BaseFolderSelectActivity;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.proya.R;
import com.cybezo.service.permission.PermissionsManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import rxdata.RxData;

public class SaveItemActivity extends BaseFolderSelectActivity implements OnCopyMovUpdateListener {

    TextView newFolderButton;
    TextView selectButton;
    /**
     * Type ids of the items being saved, taken from the intent extra "item_type_id_list"; passed
     * unchanged to copyItems and scanned by loadDepartments.
     */
    String[] itemTypeIds;
    ItemCopyMoveEventProcessor copyMoveProcessor;
    /**
     * Both flags start false, so the buttons stay disabled until a location with suitable
     * permissions has loaded; onLocationLoaded is the only writer of either flag.
     */
    final RxData<Boolean> saveEnabled = new RxData<>(false);
    final RxData<Boolean> newFolderEnabled = new RxData<>(false);

    @Override
    public String getPageName() {
        return SaveItemActivity.class.getSimpleName();
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initContent(ViewGroup body) {
        // Inflates the bottom bar into the body the base class supplies; the findViewById calls
        // below rely on these two ids being in that layout.
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_select, body);
        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // getData can return null, so the flag is unboxed only after a null check; a null
                // or false value shows the permission toast instead of acting.
                Boolean enable = newFolderEnabled.getData();
                // The top fragment of the stack must implement FolderSelecterPageInterface, or the
                // cast below fails.
                if (enable != null && enable) {
                    ((FolderSelecterPageInterface) getStackManager().getTopFragment()).selectCurrentFolder(false);
                } else {
                    MessageToast.showToastRes(SaveItemActivity.this, R.string.permission_not_allow_operate_tip);
                }
            }
        });
        selectButton = (TextView) findViewById(R.id.operator_select);
        selectButton.setText(getString(R.string.save));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Boolean enable = saveEnabled.getData();
                if (enable != null && enable) {
                    // The current location is read before the dialog is shown; copyItems receives
                    // it together with every item type id.
                    SpaceLocation location = getCurrentLocation();
                    // The loading dialog cannot be cancelled, so it stays up until onCopyCompleted
                    // or the OK button of the error tip deals with it.
                    LoadingBuilder.builder().setContent(getString(R.string.save)).setCancelable(false).build()
                            .show(getSupportFragmentManager());
                    copyMoveProcessor.copyItems(location, itemTypeIds);
                } else {
                    MessageToast.showToastRes(SaveItemActivity.this, R.string.permission_not_allow_operate_tip);
                }
            }
        });
        // Each change of the flag is delivered on the main thread and copied into the button's
        // enabled state; the raw Consumer receives a DataWrap, hence the cast.
        newFolderEnabled.observe(this).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                RxData.DataWrap<Boolean> data = (RxData.DataWrap<Boolean>) o;
                newFolderButton.setEnabled(data.getValue());
            }
        });
        saveEnabled.observe(this).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                RxData.DataWrap<Boolean> data = (RxData.DataWrap<Boolean>) o;
                selectButton.setEnabled(data.getValue());
            }
        });
    }

    // true if any of the items to save is not a folder
    private boolean loadDepartments() {
        // Stops at the first non-folder type id; an empty array yields false, so saving then needs
        // only the folder-creation permission.
        for (String typeId : itemTypeIds) {
            if (!BaseItem.ItemType.isTypeIdFolder(typeId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLocationLoaded(SpaceLocation spaceLocation, SpacePermission[] fileSpacePermissions, Permissions[] permissions) {
        // Both start false, so a null location (as passed from onCreate) disables both buttons.
        boolean canCreateFile = false;
        boolean canSave = false;
        if (spaceLocation != null) {
            // With space permissions, New Folder needs folder creation, and Save needs file
            // creation only when some item is not a folder. Example: a folder plus a file, where
            // folder creation is allowed but file creation is not, gives canSave true and
            // canCreateFile false, so New Folder is enabled and Save is not.
            if (fileSpacePermissions != null) {
                canSave = PermissionsManager.canCreateFolder(fileSpacePermissions);
                // saving files needs a different permission than saving folders only
                if (loadDepartments()) {
                    canCreateFile = PermissionsManager.canCreateFile(fileSpacePermissions);
                } else {
                    canCreateFile = canSave;
                }
            } else {
                // Without space permissions, both flags come from the general upload permission.
                canCreateFile = PermissionsManager.canUpload(permissions);
                canSave = PermissionsManager.canUpload(permissions);
            }
        }
        // The base class's current location is checked apart from the argument; if it is null,
        // both buttons stay disabled whatever the permissions say.
        SpaceLocation spaceLocation2 = getCurrentLocation();
        newFolderEnabled.setData(canSave && spaceLocation2 != null);
        saveEnabled.setData(canCreateFile && spaceLocation2 != null);

    }

    /**
     * Nothing happens when the folder's items load; only the location's permissions drive this
     * page.
     */
    @Override
    protected void onItemsLoaded(ArrayList<BaseItem> items, ArrayList<BaseItem> selectedItems) {

    }

    @Override
    public SelectManager getSelectManager() {
        // Returns null; together with the three false flags below, this tells the base
        // folder-select activity that this page has no multi-select, keeps no selection across
        // navigation and is not limited to selecting folders.
        return null;
    }

    @Override
    public boolean supportsMultiSelect() {
        return false;
    }

    @Override
    public boolean keepsSelectionOnNavigate() {
        return false;
    }

    @Override
    public boolean isFolderSelectOnly() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the ids are already set if the base class reaches
        // onLocationLoaded during creation; loadDepartments iterates the array and needs it
        // non-null.
        itemTypeIds = getIntent().getStringArrayExtra("item_type_id_list");
        super.onCreate(savedInstanceState);
        // The activity is both the context and the OnCopyMovUpdateListener that receives the copy
        // callbacks below.
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this, this);
        // Shared headers are cleared on entry and again in onDestroy; the endpoint paths below are
        // then passed to buildRefreshParams one by one.
        NetUtils.clearSharedHeaders();
        NetUtils.buildRefreshParams("/folder/file_list");
        NetUtils.buildRefreshParams("/department/info");
        NetUtils.buildRefreshParams("/folder/file_list_for_collabs");
        NetUtils.buildRefreshParams("/folder/file_list_for_external_enterprise");
        NetUtils.buildRefreshParams("/department/find_user_in_departments_tree");
        NetUtils.buildRefreshParams("/department/get_user_departments");
        NetUtils.buildRefreshParams("/enterprise/get_external_enterprises");
        NetUtils.buildRefreshParams("/folder/create");

        // Runs the permission logic with no location, which sets both flags false so the buttons
        // start disabled.
        onLocationLoaded(null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetUtils.clearSharedHeaders();
    }

    /**
     * The commit, move and generic error callbacks are left empty; this page only starts copies
     * through copyItems and reacts to their completion or failure.
     */
    @Override
    public void onCopyCommitted(boolean showIndicator) {

    }

    @Override
    public void onCopyCompleted(SpaceLocation spaceLocation, String[] parsePageData, boolean hasResource) {
        // Dialog work is posted to the UI thread because this class does not control which thread
        // calls this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With hasResource, the loading dialog is dismissed and a dialog about saving to
                // cross storage is shown; dismissing it in any way finishes the activity.
                // Otherwise a success-styled loading dialog is shown, and its dismissal finishes
                // the activity.
                if (hasResource) {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    SimpleDialogBuilder.builder().setOkText(getString(R.string.know)).setContent(getString(R.string.has_save_to_cross_storage)).
                            setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    VdsAgent.onClick(this, dialogInterface, i);
                                    dialogInterface.dismiss();
                                }
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    }).build().show(getSupportFragmentManager(), "dialog_cross_storage_copy");
                } else {
                    LoadingBuilder.builder().setContent(getString(R.string.save_success)).setType(LoadingBuilder.Type.success).setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            finish();
                        }
                    }).build().show(getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    public void onMoveFailed(Exception e) {
    }

    @Override
    public void onCopyFailed(Exception e) {
        // Network errors get a message chosen by error type; any other exception shows the generic
        // system error tip.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (e instanceof NetworkException) {
                    showNetworkError((NetworkException) e);
                } else {
                    showExceptionTips(getString(R.string.exception_sys_error));
                }
            }
        });
    }

    /**
     * Maps the error type to a string resource; for example, copy_to_itself shows
     * exception_copy_to_itself. Types not listed go to handleException and return early, so the
     * last line never runs without a resId.
     */
    protected void showNetworkError(NetworkException e) {
        NetworkException.NetExcep exceptionType = e.getExceptionType();
        int resId;
        if (exceptionType == NetworkException.NetExcep.action_validation_error
                || exceptionType == NetworkException.NetExcep.item_not_deleted) {
            resId = R.string.exception_item_not_found;
        } else if (exceptionType == NetworkException.NetExcep.folder_not_deleted) {
            resId = R.string.exception_target_item_deleted;
        } else if (exceptionType == NetworkException.NetExcep.copy_to_itself) {
            resId = R.string.exception_copy_to_itself;
        } else if (exceptionType == NetworkException.NetExcep.action_permission_denied) {
            resId = R.string.exception_cannot_save_permission_denied;
        } else if (exceptionType == NetworkException.NetExcep.copy_to_subfolders) {
            resId = R.string.exception_copy_to_subfolders;
        } else if (exceptionType == NetworkException.NetExcep.copy_many_items_in_diff_enterprises) {
            resId = R.string.exception_copy_many_items_in_diff_enterprises;
        } else if (exceptionType == NetworkException.NetExcep.cross_storage_copy_move_is_forbidden) {
            resId = R.string.exception_cross_storage_copy_move_is_forbidden;
        } else if (exceptionType == NetworkException.NetExcep.move_not_allowed_between_two_enterprises) {
            resId = R.string.exception_move_not_allowed_between_two_enterprises;
        } else {
            handleException(e);
            return;
        }
        showExceptionTips(getString(resId));
    }

    @Override
    public boolean handleException(Throwable e) {
        // resource_not_found is shown as a deleted selection and reported as handled; anything
        // else is passed to the base class, and its result is returned.
        NetworkException.NetExcep exceptionType = ExpectedExceptionHandler.getNetExceptionType(e);
        if (exceptionType == NetworkException.NetExcep.resource_not_found) {
            showExceptionTips(getString(R.string.exception_selected_item_deleted));
            return true;
        } else {
            return super.handleException(e);
        }
    }

    protected void showExceptionTips(String content) {
        // The tip cannot be cancelled; only its positive button closes it, and that press also
        // dismisses the loading dialog shown when Save was tapped.
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setOkText(getString(R.string.ok)).setActionButtonClick(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    dialogInterface.dismiss();
                }
            }
        }).setContentHolder(new DialogContent.TextTips(getContext()).setText(content)).setCancelAble(false).build().show(getSupportFragmentManager(), "exceptionTips");
    }

    @Override
    public void onMoveCommitted(boolean b) {

    }

    @Override
    public void onMoveError(Exception e) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onMoveCompleted(SpaceLocation spaceLocation, String[] parsePageData, boolean hasResource) {

    }
}
