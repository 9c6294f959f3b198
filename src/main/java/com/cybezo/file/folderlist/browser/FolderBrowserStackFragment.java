/*
 * Hosts a stack of file pages and, on its first load, pushes one starting page chosen from the
 * SpaceLocation in its arguments. The static builders write the keys that onCreate reads back into
 * fields, and openFolderBrowser then routes on those fields. A folder item takes precedence over
 * the space type, and the access and review flags choose which folder-detail route of the router
 * service is called. Without a folder item, the space type string selects a department, external,
 * personal, collab, offline or trash page.
 */
package com.cybezo.file.folderlist.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.BaseStackFragment;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileRouterService;

public class FolderBrowserStackFragment extends BaseStackFragment {
    private SpaceLocation spaceLocation;
    private boolean containGoTo;
    private boolean hasAccessAlready;
    private String folderDetailDefaultType;
    private long reviewId = -1;

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    /**
     * 创建文件夹浏览器的参数
     */
    public static Bundle buildArguments(SpaceLocation spaceLocation, boolean containGoTo, boolean has_access_already, String folder_detail_default_type) {
        // containGoTo is stored as a boxed Boolean, which getBoolean in onCreate still reads back.
        // No review_id is written, so onCreate reads it as 0 and openFolderBrowser treats the
        // location as not under review.
        Bundle bundle = new Bundle();
        bundle.putSerializable("spaceLocation", spaceLocation);
        bundle.putSerializable("containGoTo", containGoTo);
        bundle.putBoolean("has_access_already", has_access_already);
        bundle.putString("folder_detail_default_type", folder_detail_default_type);
        return bundle;
    }

    /**
     * Access is not marked as already granted, so a folder item is routed through
     * gotoFolderDetailAt with this id. The id is boxed as a Long, which getLong reads back;
     * folder_detail_default_type is left unset and reads as null.
     */
    public static Bundle buildReviewArguments(SpaceLocation spaceLocation, long reviewId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("spaceLocation", spaceLocation);
        bundle.putSerializable("containGoTo", false);
        bundle.putBoolean("has_access_already", false);
        bundle.putSerializable("review_id", reviewId);
        return bundle;
    }

    @Override
    protected String getPageTitle() {
        return FolderBrowserStackFragment.class.getSimpleName();
    }


    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        return super.createView(inflater, savedInstanceState);
    }

    @Override
    protected ActionLayoutManager createActionLayoutManager(ViewGroup parent) {
        // With containGoTo the base class builds its usual action bar; otherwise the back button,
        // title and divider are all hidden.
        if (containGoTo) {
            return super.createActionLayoutManager(parent);
        }
        return new ActionLayoutManager(getActivity(), parent, ActionLayoutManager.Config.builder().setBackVisible(false).setTitleVisible(false).setDividerVisible(false).build());
    }

    @Override
    public void onLoadData(boolean isFirstLoad, Bundle savedInstanceState) {
        super.onLoadData(isFirstLoad, savedInstanceState);
        // Only a fresh first load pushes the starting page, so a fragment recreated from saved
        // state does not call openFolderBrowser again.
        if (isFirstLoad && savedInstanceState == null) {
            openFolderBrowser();
        }
    }


    private void openFolderBrowser() {
        FragmentStackManager stackManager = getStackManager();
        SpaceType spaceType = spaceLocation.spaceType;
        if (spaceLocation.folderItem != null) {
            // Granted access opens the normal folder detail with the requested default type.
            // Otherwise the At route gets the review id, or -1 when none is set; the 0 left by
            // buildArguments also falls to -1.
            if (hasAccessAlready) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(stackManager, spaceLocation.folderItem, folderDetailDefaultType, new Bundle(), false);
            } else {
                if (reviewId > 0) {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetailAt(stackManager, spaceLocation.folderItem, reviewId);
                } else {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetailAt(stackManager, spaceLocation.folderItem, -1);
                }
            }
            // Once a folder page is pushed, the space type is not consulted.
            return;
        }
        if (spaceType != null) {
            String type = spaceType.type;
            // A department page needs a department object; with none, nothing is pushed for this
            // type.
            if (SpaceType.Type.department_space.name().equals(type)) {
                if (spaceType.department != null) {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoDepartment(stackManager, spaceType.department, false);
                }
            } else if (SpaceType.Type.external_space.name().equals(type)) {
                // The enterprise is preferred over the user; if both are null, an empty coactor is
                // still passed on.
                DataTypes.ExternalCoactor externalCoactor = new DataTypes.ExternalCoactor();
                if (spaceType.enterprise != null) {
                    externalCoactor.enterprise = spaceType.enterprise;
                } else if (spaceType.user != null) {
                    externalCoactor.user = spaceType.user;
                }
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoExternalCoactor(stackManager, externalCoactor, new Bundle(), false);
            }
            // This chain is separate from the one above, but enum names are distinct, so at most
            // one branch of either chain runs; a type matching none pushes no page.
            if (SpaceType.Type.personal_space.name().equals(type)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFileList(stackManager, false, new Bundle());
            } else if (SpaceType.Type.collab_space.name().equals(type)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFavorites(stackManager, false);
            } else if (SpaceType.Type.offline_space.name().equals(type)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoAllFiles(stackManager, false);
            } else if (SpaceType.Type.trash_space.name().equals(type)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoRecycleBin(stackManager, false);
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set from one of the builders above. reviewId is overwritten
        // here, replacing its -1 initializer with the stored value, or 0 when the key is absent.
        Bundle bundle = getArguments();
        spaceLocation = (SpaceLocation) bundle.getSerializable("spaceLocation");
        containGoTo = bundle.getBoolean("containGoTo");
        hasAccessAlready = bundle.getBoolean("has_access_already");
        folderDetailDefaultType = bundle.getString("folder_detail_default_type");
        reviewId = bundle.getLong("review_id");
    }

}
