/*
 * Shows a collaboration folder list inside the folder picker. Tapping a folder opens it through
 * the file-select router service. Other items toggle in this fragment's selection only when the
 * hosting activity implements ItemSelecterManagerInterface and accepts the click, and rows that
 * activity rejects are shown disabled. A create-folder presenter registered in onCreate reloads
 * the list after a folder is created. As a picker page it reports the inherited spaceLocation and
 * spaceType, null folder permissions and an empty space-permission array, and its
 * selectCurrentFolder does nothing.
 */
package com.cybezo.file.folderselect.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.folderpage.CollabFolderFragment;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileSelectRouterService;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderSelectCollabFragment extends CollabFolderFragment implements FolderSelecterPageInterface {
    /**
     * Set in onAttach only when the activity implements ItemSelecterManagerInterface. When it is
     * null, taps on non-folder items do nothing and every row stays enabled.
     */
    ItemSelecterManagerInterface itemSelecterManager;

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // Folders are opened rather than selected, and the router service is looked up by
                // its path on every tap. A non-folder item toggles only if handleItemClick returns
                // true: it is set to the opposite of its current state.
                if (item instanceof FolderItem)
                    ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation())
                            .selectFolder(FolderSelectCollabFragment.this, (FolderItem) item, true);

                else if (itemSelecterManager != null && itemSelecterManager.handleItemClick(item, view))
                    SelectManager.setSelected(FolderSelectCollabFragment.this, item, !selectItem(item));
            }
        });
        // A row is disabled only when a manager exists and its canSelect rejects the item. For
        // example, with no manager every row is enabled.
        itemDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem item, int position, @NonNull RecyclerView.ViewHolder holder) {
                ((FileInfoHolder) holder).setItemEnabled(!(itemSelecterManager != null && !itemSelecterManager.canSelect(item)));
            }
        });
        delegates.add(itemDelegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        delegates.add(searchElementDelegate);
        // Taps on the search row are ignored.
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
            }
        });
    }

    /**
     * Looks up whether the item is selected in the selection tied to this fragment, which lets the
     * click handler flip that state.
     */
    public boolean selectItem(Serializable serializable) {
        return SelectManager.isSelected(this, serializable);
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        return spaceLocation;
    }


    @Override
    public String getPageTitle3() {
        return getString(R.string.collab_about_me);
    }

    /**
     * Empty, so the activity's new-folder button has no effect while this page is on top.
     */
    @Override
    public void selectCurrentFolder(boolean select) {

    }

    @Override
    public Permissions[] getFolderPermissions() {
        // Returns null, as does the department page; only the space-permission getter returns an
        // array.
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity that implements the interface supplies the manager.
        if (activity instanceof ItemSelecterManagerInterface)
            itemSelecterManager = (ItemSelecterManagerInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CreateFolderPresenter createFolderPresenter = new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(FolderItem item, SpaceLocation location) {
                // Reloads the list so the new folder shows up.
                loadData(false, true);
            }

        });
        // Registers the presenter with the inherited event processor during onCreate, so it is in
        // place once the fragment exists.
        getEventProcesser().setCreateFolderPresenter(createFolderPresenter);
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Returns an empty array rather than null.
        return new SpacePermission[0];
    }
}
