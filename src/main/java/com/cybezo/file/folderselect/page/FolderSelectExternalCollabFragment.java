/*
 * Collapses the inherited search row of the external-collaborator folder list and ignores taps on
 * it, so the list works as a folder picker. Tapping a folder opens it through the file-select
 * router service. Tapping any other item flips its selection in SelectManager, but only when the
 * hosting activity implements ItemSelecterManagerInterface. The space type, and from it the space
 * location, comes from externalCoactor's enterprise when that is set and from its user otherwise.
 * Folders and files made through the create presenter are appended straight into the list.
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
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileSelectRouterService;

import java.io.Serializable;

/**
 * 外部协作目录列表
 */
public class FolderSelectExternalCollabFragment extends CollabExternalFolderFragment implements FolderSelecterPageInterface {

    /**
     * Set in onAttach only when the host activity implements the interface, otherwise it stays
     * null and taps on non-folder items do nothing.
     */
    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate delegate = super.createSearchDelegate();
        // The filter runs on every bind of the search row, so the zero height is re-applied even
        // after the holder is reused; the row stays in the adapter and only takes no space.
        delegate.setViewBindFilter(new DelegateViewBindFilter<SearchElement>() {
            @Override
            public void onBindView(SearchElement element, int position, @NonNull RecyclerView.ViewHolder holder) {
                View searchBar = holder.itemView
                ;
                // the search bar is hidden in this page
                searchBar.getLayoutParams().height = 0;
            }
        });
        return delegate;
    }

    @Override
    protected void setupDelegates(ListDelegationAdapter adapter) {
        SearchElementDelegate search = createSearchDelegate();
        // An empty listener, so a tap that reaches the collapsed row has no effect.
        search.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
            }
        });
        adapter.addDelegate(search);

        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    // The router service is looked up by its path on every folder tap, and this
                    // fragment is passed along with the tapped folder.
                    IFileSelectRouterService service = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
                    service.selectFolder(FolderSelectExternalCollabFragment.this, (FolderItem) item, true);
                } else {
                    if (itemSelecter != null) {
                        // Toggles the item against its current state, so an item already selected
                        // becomes unselected and the reverse.
                        SelectManager.setSelected(FolderSelectExternalCollabFragment.this, item, !isSelected(item));
                    }
                }
            }
        });
        adapter.addDelegate(itemDelegate);
    }

    @Override
    public void selectCurrentFolder(boolean isEncipher) {

    }

    public boolean isSelected(Serializable item) {
        return SelectManager.isSelected(this, item);
    }

    @Override
    public String getPageTitle3() {
        // The title is the external collaborator's name, not a folder name.
        return externalCoactor.getName();
    }


    @Override
    public Permissions[] getFolderPermissions() {
        // Reports no folder permissions as null, while getSpacePermissions returns an empty array
        // instead.
        return null;
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        // Built from getSpaceType, so the location follows the same enterprise-or-user choice.
        return new SpaceLocation(getSpaceType());
    }

    @Override
    public boolean shouldHideSearch() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelecterManagerInterface) {
            itemSelecter = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the event processor's create presenter so new folders and files are added to
        // this list through onItemsAdded.
        getEventProcesser().setCreateFolderPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(FolderItem item, SpaceLocation location) {
                onItemsAdded(item);
            }

            @Override
            public void onFileCreated(FileItem item, SpaceLocation location, CreateType createType) {
                onItemsAdded(item);
            }
        }));
    }

    @Override
    public SpaceType getSpaceType() {
        // Enterprise wins whenever it is non-null; the user is used only when there is no
        // enterprise.
        if (externalCoactor.enterprise != null) {
            return new SpaceType(externalCoactor.enterprise);
        }
        return new SpaceType(externalCoactor.user);
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        return new SpacePermission[0];
    }
}
