/*
 * Runs the file picker on top of the folder-select base. Once items load it builds a
 * SelectManager, and each selection change either refreshes the bottom bar or, when there is no
 * bottom bar, returns the selection at once. The done button sends the selection back under
 * "itemSelected". The count label opens SelectedFileListActivity with request code 500, and the
 * edited list that comes back replaces the selection. Whether an item can be picked depends on the
 * base class's check, upload permission and lock state.
 */
package com.cybezo.file.folderselect.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.file.R;
import com.cybezo.file.comments.holder.BottomSelectedHolder;
import com.cybezo.file.folderselect.BaseFolderSelectActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;

public class FileSelectActivity extends BaseFolderSelectActivity implements FragmentStackManageInterface, ItemSelecterManagerInterface {
    SelectManager<BaseItem> selectManager;
    BottomSelectedHolder bottomHolder;

    /**
     * Reads the result that returnResult writes, so the key must match. Returns null for a null
     * bundle.
     */
    public static ArrayList<FileItem> getSelectedItems(Bundle b) {
        if (b != null) {
            return (ArrayList<FileItem>) b.getSerializable("itemSelected");
        }
        return null;
    }

    private void returnResult(ArrayList<BaseItem> items) {
        // An empty or null selection is ignored: the activity stays open and no result is set.
        if (items != null && items.size() > 0) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("itemSelected", items);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
            CybezoAnimationUtils.playExitAnimation(this);
        }
    }

    /**
     * Rebuilds the whole bottom bar from the current selection and attaches its listeners again
     * after every change. For 3 selected items, the done text is the done string with "3" appended
     * directly, and the count label is the already-selected format filled with 3.
     */
    @SuppressWarnings("unchecked")
    final void loadDepartments() {
        ArrayList<BaseItem> selected = selectManager.getSelectedItems(true);
        int selectedCount = selected.size();
        boolean selectedEnabled = (selected != null && selectedCount > 0);
        bottomHolder.setDoneEnabled(selectedEnabled);
        bottomHolder.setDoneText(getString(R.string.done) + String.format("%1$d", selectedCount));

        if (selectedEnabled) {
            bottomHolder.setSelectedCountText(String.format(getString(R.string.already_selected_files), selectedCount));
        } else {
            bottomHolder.setSelectedCountText(getString(R.string.please_select_files));
        }
        bottomHolder.setBottomEnabled(selectedEnabled);
        bottomHolder.setSelectedCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the review screen only when something is selected. The list goes under the
                // key that screen reads, and 500 is matched in onActivityResult.
                boolean enabled = selectManager.size() > 0;
                if (enabled) {
                    Intent intent = new Intent(FileSelectActivity.this, SelectedFileListActivity.class);
                    intent.putExtra("selected_files", selectManager.getSelectedItems(true));
                    startActivityForResult(intent, 500);
                    CybezoAnimationUtils.playEnterAnimation(FileSelectActivity.this);
                }
            }
        });
        bottomHolder.setDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(selectManager.getSelectedItems(true));
            }
        });
    }

    @Override
    public String getPageName() {
        return FileSelectActivity.class.toString();
    }

    @Override
    protected void initContent(ViewGroup container) {
        // Without a bottom bar the container is hidden and bottomHolder stays null, which is why
        // later refreshes check it for null.
        if (!showsBottomBar()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.removeAllViews();
        bottomHolder = new BottomSelectedHolder(this, LayoutInflater.from(this).inflate(R.layout.bottom_selected_layout, container));
        loadDepartments();
    }

    @Override
    protected void onLocationLoaded(SpaceLocation location,
                                    SpacePermission[] allPermissions,
                                    Permissions[] folderPermissions) {
    }

    @Override
    protected void onItemsLoaded(ArrayList<BaseItem> items, ArrayList<BaseItem> alreadySelected) {
        // A new manager is made on every load, so the selection is rebuilt from alreadySelected
        // and not carried over.
        selectManager = new SelectManager<>();

        if (items != null) {
            selectManager.setExcluded(items);
        }
        // The listener is attached before the earlier selection is applied, so any change notice
        // from setSelectedItems already reaches it.
        selectManager.setListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                // With no bottom bar, the first change ends the activity and returns the
                // selection.
                if (!showsBottomBar()) {
                    FileSelectActivity.this.returnResult(selectManager.getSelectedItems(true));
                    return;
                }
                if (bottomHolder != null)
                    loadDepartments();
            }
        });
        if (alreadySelected != null) {
            selectManager.setSelectedItems(alreadySelected);
        }
    }

    @Override
    public boolean canSelect(BaseItem item) {
        // && binds tighter than ||, so a folder is always selectable here. Any other item must
        // pass the base check and the manager's check, have upload permission, and not be locked
        // by another user.
        return item.isFolder() || super.canSelect(item)
                && selectManager.isSelectable(item)
                && PermissionsManager.canUpload(item.parsePermissions())
                && !PermissionsManager.isLockedByOther(item);
    }

    @Override
    public boolean handleItemClick(BaseItem item, View view) {
        if (!canSelect(item)) {
            String message;
            // Only a permission failure or a lock gets a toast. Other rejections, such as failing
            // the base check, return false silently.
            if (!PermissionsManager.canUpload(item.parsePermissions())) {
                message = getString(R.string.operator_no_permission);
            } else if (PermissionsManager.isLockedByOther(item)) {
                message = getString(R.string.cannot_operate_file_locked_with_locker, item.lock_user.getName(), item.lock_user.getLogin());
            } else {
                return false;
            }
            MessageToast.showToastText(this, message);
            return false;
        }
        return super.handleItemClick(item, view);
    }

    @Override
    public SelectManager<BaseItem> getSelectManager() {
        return selectManager;
    }

    @Override
    public boolean supportsMultiSelect() {
        return true;
    }

    @Override
    public boolean keepsSelectionOnNavigate() {
        return true;
    }

    @Override
    public boolean isFolderSelectOnly() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500 is the code used to open the selected-files screen. Its list under "selected_files"
        // replaces the whole selection, but only on RESULT_OK.
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                ArrayList items = (ArrayList) data.getSerializableExtra("selected_files");
                selectManager.setSelectedItems(items);
                if (bottomHolder != null)
                    loadDepartments();
            }
        }
    }
}
