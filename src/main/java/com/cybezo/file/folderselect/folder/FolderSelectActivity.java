/*
 * Lets the user pick a folder location and returns it to the calling activity as a result. The
 * bottom bar's select button records the top page's SpaceLocation in a SelectManager. That
 * manager's listener finishes with the first selected location, but only when no bottom bar is
 * shown. The new-folder button calls selectCurrentFolder(false) on the top page. onLocationLoaded
 * enables the two buttons from either space or folder permissions, and the CREATE_FOLDER_MODE
 * extra read in onCreate changes which right selecting needs. The SelectManager is created in
 * onItemsLoaded, so getSelectManager returns null until items have loaded.
 */
package com.cybezo.file.folderselect.folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.BaseFolderSelectActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.permission.PermissionsManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectActivity extends BaseFolderSelectActivity {
    private TextView selectButton, newFolderButton;

    @Override
    protected void initContent(ViewGroup viewGroup) {
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_select, viewGroup);
        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only an empty stack is skipped here; the top fragment is cast without a type
                // check.
                FolderSelecterPageInterface folderSelecterPageInterface = (FolderSelecterPageInterface) getStackManager().getTopFragment();
                if (folderSelecterPageInterface != null)
                    folderSelecterPageInterface.selectCurrentFolder(false);
            }
        });
        selectButton = (TextView) findViewById(R.id.operator_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                BaseFragment fragment = getStackManager().getTopFragment();
                // The select button, unlike the new-folder button, checks the page type first and
                // does nothing for other fragments.
                if (fragment != null && fragment instanceof FolderSelecterPageInterface) {
                    SpaceLocation spaceLocation = ((FolderSelecterPageInterface) fragment).getSpaceLocation();
                    // selectManager must already exist, which means onItemsLoaded must have run;
                    // setting the selection fires the listener installed there.
                    selectManager.setSelected(spaceLocation, true);
                }
            }
        });
    }

    @Override
    protected void onLocationLoaded(SpaceLocation spaceLocation, SpacePermission[] spacePermissions, Permissions[] folderPermissions) {
        // Both buttons start disabled, so when both permission arrays are null both stay disabled.
        boolean canCreate = false;
        boolean canSelect = false;
        if (spacePermissions != null) {
            canCreate = PermissionsManager.canCreateFolder(spacePermissions);//可以新建
            // In create-folder mode, selecting needs the same right as creating a folder;
            // otherwise it needs the right to create files in the space.
            canSelect = createFolderMode ? canCreate : PermissionsManager.canCreateFile(spacePermissions);//不是新建，就是选择，可以上传
        } else if (folderPermissions != null) {
            // For folder permissions, both branches of the mode test call canUpload, so the mode
            // makes no difference and one upload right enables both buttons.
            canCreate = PermissionsManager.canUpload(folderPermissions);//可以新建
            canSelect = createFolderMode ? canCreate : PermissionsManager.canUpload(folderPermissions);//不是新建，就是选择，可以上传
        }
        newFolderButton.setEnabled(canCreate);
        selectButton.setEnabled(canSelect);
    }

    /**
     * Stays false unless the starting intent sets CREATE_FOLDER_MODE to true.
     */
    private boolean createFolderMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createFolderMode = getIntent().getBooleanExtra("CREATE_FOLDER_MODE", false);
    }

    SelectManager<SpaceLocation> selectManager;

    @Override
    protected void onItemsLoaded(ArrayList<BaseItem> folderItems, ArrayList<BaseItem> fileItems) {
        // Each load builds a fresh manager, which drops any earlier selection along with its
        // listener.
        selectManager = new SelectManager<>();
        selectManager.setListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                // While a bottom bar is shown, a selection change does not finish the activity.
                if (showsBottomBar()) return;
                List<SpaceLocation> spaceLocations = selectManager.getSelectedItems(true);
                // Multi-select is off, so the first selected location is the one returned.
                if (spaceLocations != null && !spaceLocations.isEmpty())
                    finishWithSpaceLocation(spaceLocations.get(0));
            }
        });
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public boolean isFolderSelectOnly() {
        return true;
    }

    @Override
    public boolean keepsSelectionOnNavigate() {
        return false;
    }

    @Override
    public boolean supportsMultiSelect() {
        return false;
    }

    @Override
    public boolean canSelect(BaseItem baseItem) {
        return true;
    }

    /**
     * The chosen location goes back under the "spaceLocation" extra with RESULT_OK. The exit
     * animation is played after finish() so it applies to this closing activity. Always returns
     * true.
     */
    public boolean finishWithSpaceLocation(SpaceLocation spaceLocation) {
        Intent intent = new Intent();
        intent.putExtra("spaceLocation", spaceLocation);
        setResult(RESULT_OK, intent);
        finish();
        CybezoAnimationUtils.playExitAnimation(this);
        return true;
    }

}
