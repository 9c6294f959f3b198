/*
 * Shows a department space's folders and child departments inside the folder picker. Tapping a
 * folder or a department opens it through the file-select router service. Other items toggle in
 * this fragment's selection only when the hosting ItemSelecterManagerInterface accepts the click,
 * and rows it rejects are bound disabled. The search row's input frame is hidden, and a
 * create-folder presenter reloads the page after a folder is created. The page's answers (title,
 * SpaceType, SpaceLocation and space permissions) all come from the inherited department field.
 * getStackTag adds the department id so that pages for different departments get different tags.
 */
package com.cybezo.file.folderselect.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.file.space.DepartmentSpaceFolderListFragment;
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileSelectRouterService;

import java.io.Serializable;

public class FolderSelectDepartmentSpaceListFragment extends DepartmentSpaceFolderListFragment implements FolderSelecterPageInterface {
    /**
     * Null unless the attached activity implements ItemSelecterManagerInterface; while it is null,
     * non-folder taps do nothing and every row is enabled.
     */
    ItemSelecterManagerInterface itemSelecterManager;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = super.createView(inflater, savedInstanceState);
        // Gives this page the default page background on top of the view built by the parent
        // class.
        root.setBackgroundResource(R.color.page_background_default);
        return root;
    }

    @Override
    public void selectCurrentFolder(boolean forselect) {
        // Builds the location straight from department and selects or deselects it; the activity's
        // new-folder button passes false.
        SpaceLocation spaceLocation = new SpaceLocation(department);
        SelectManager.setSelected(this, spaceLocation, forselect);
    }

    public boolean selectItem(Serializable serializable) {
        return SelectManager.isSelected(this, serializable);
    }

    @Override
    public String getPageTitle3() {
        // Null when no department is set.
        if (department != null)
            return department.getName();
        return null;
    }

    @NonNull
    @Override
    public String getStackTag() {
        // The tag is read from the arguments, not from the field. For example, a department with
        // id 42 gives the class name followed by "@42". With no arguments or no "department"
        // argument, the parent's tag is used.
        Bundle args = getArguments();
        if (args != null) {
            Department department = (Department) args.getSerializable("department");
            if (department != null) return this.getClass().getName() + "@" + department.getId();
        }
        return super.getStackTag();
    }

    @Override
    public Permissions[] getFolderPermissions() {
        // Returns null; the permissions for this page come from getSpacePermissions.
        return null;
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        // Built from getSpaceType, not from department directly, and null whenever department is
        // null.
        SpaceType spaceType = getSpaceType();
        if (spaceType != null)
            return new SpaceLocation(spaceType);
        return null;
    }

    @Override
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate searchElementDelegate = super.createSearchDelegate();
        searchElementDelegate.setViewBindFilter(new DelegateViewBindFilter<SearchElement>() {
            @Override
            public void onBindView(SearchElement item, int position, @NonNull RecyclerView.ViewHolder holder) {
                // Hides only the input frame and keeps the rest of the search row; the null check
                // covers layouts that have no such frame.
                View searchFrame = holder.itemView.findViewById(R.id.frame_search_input);
                if (searchFrame != null)
                    searchFrame.setVisibility(View.GONE);
            }
        });

        return searchElementDelegate;
    }

    @Override
    protected ListAdapterDelegate<BaseItem> createItemDelegate() {
        // Replaces the parent's item delegate with the picker row delegate and adds picker click
        // and enable rules.
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // Folders are opened rather than selected. A non-folder item toggles only when a
                // manager exists and its handleItemClick returns true, and it is set to the
                // opposite of what selectItem reports.
                if (item instanceof FolderItem)
                    ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation())
                            .selectFolder(FolderSelectDepartmentSpaceListFragment.this, (FolderItem) item, true);

                else if (itemSelecterManager != null && itemSelecterManager.handleItemClick(item, view))
                    SelectManager.setSelected(FolderSelectDepartmentSpaceListFragment.this, item, !selectItem(item));
            }
        });
        // A row is enabled unless a manager exists and canSelect rejects the item.
        itemDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem item, int position, @NonNull RecyclerView.ViewHolder holder) {
                ((FileInfoHolder) holder).setItemEnabled(!(itemSelecterManager != null && !itemSelecterManager.canSelect(item)));
            }
        });
        return itemDelegate;
    }

    @Override
    public boolean isSelectionEnabled() {
        // Always true for this picker page.
        return true;
    }

    @Override
    protected DepartmentSpaceItemDelegate createDepartmentDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getActivity());
        // Tapping a child department opens it through the router service and never selects it.
        delegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department child, int position) {
                ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation())
                        .selectDepartmentOption(FolderSelectDepartmentSpaceListFragment.this, child, true);
            }
        });
        return delegate;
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
                // Reloads the page so the new folder shows up.
                reload();
            }

        });

        // The presenter is registered during onCreate so that folder-creation events reach it.
        getEventProcesser().setCreateFolderPresenter(createFolderPresenter);

    }

    @Override
    public SpaceType getSpaceType() {
        // Null when no department is set, which in turn makes getSpaceLocation null.
        if (department != null)
            return new SpaceType(department);
        return null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Requires department to be set; unlike the other getters here, this one has no null
        // fallback.
        return SpacePermission.parse(department.getPermissions());
    }
}
