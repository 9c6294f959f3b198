/*
 * Shows one department's space as two tabs, its files and its members, and drives the action bar
 * above them. The department comes from the "department" argument in onCreate and is re-read from
 * DepartmentService on a non-cached load. onActionLayoutCreated builds the bar in one of two ways:
 * from the multi-select presenter, or as a title dropdown plus add and mark icons. Presenters are
 * created in onAttach, before any bar or tab callback uses them. Leaving multi-select on tab
 * changes or stop, and any selection change, rebuild the bar through the saved manager.
 */
package com.cybezo.file.space;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.tab.BaseTabLayoutFragment;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.widget.tablayout.CustomTabLayout;

public class DepartmentSpaceFragment extends BaseTabLayoutFragment implements IBookMarkView, IMultiSelectView<BaseItem>, MultiSelectManageInterface<BaseItem> {

    /**
     * Replaced wholesale by the database copy in onLoadData. The listener classes read it at tap
     * time, so they see the latest copy.
     */
    Department department;
    BookMarkPresenter bookMarkPresenter;
    private MultiSelectPresenter<BaseItem> multiSelectPresenter;
    /**
     * Last non-null manager seen by onActionLayoutCreated. It is kept so selection and mode
     * changes can rebuild the bar; while it is null, refreshMarkIcon does nothing.
     */
    ActionLayoutManager actionLayoutManager5;

    private View.OnClickListener makeDropdownListener(final ActionLayoutManager manager) {
        return manager != null ? new DepartmentSpaceFragment$3(this, manager) : null;
    }

    private OnActionIconClickListener makeActionIconListener(final ActionLayoutManager manager) {
        return manager != null ? new DepartmentSpaceFragment$4(this) : null;
    }

    /**
     * Builds the department's create menu. Item taps go to the tab pages through
     * DepartmentSpaceFragment$2, which lets the first page that accepts the item handle it.
     */
    void showPlusMenu() {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity()).showCreateFolderDialog(department);
        dialog.setOnMenuItemClickListener(new DepartmentSpaceFragment$2(this));
        dialog.show(baseActivity, "department_small_plus");
    }

    /**
     * Swaps the mark icon between its filled and plain drawables by is_frequently_used. It returns
     * early before the bar exists or while department is unset, so callers need no checks of their
     * own.
     */
    void refreshMarkIcon() {
        if (actionLayoutManager5 == null || department == null) {
            return;
        }
        actionLayoutManager5.updateActionIcon(new ActionIconBeen(department.is_frequently_used() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = super.createView(inflater, savedInstanceState);
        contentView.setBackgroundResource(R.color.page_background_default);
        return contentView;
    }

    @Override
    protected String getPageTitle() {
        return DepartmentSpaceFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach, before onCreate and the bar and tab callbacks, which use
        // multiSelectPresenter without a null check.
        bookMarkPresenter = new BookMarkPresenter(this, this);
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        multiSelectPresenter.addView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle holding the Department under "department"; initTabInfos and
        // the bar setup dereference it later.
        department = (Department) getArguments().getSerializable("department");
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager manager) {
        super.onActionLayoutCreated(manager);
        // A null manager leaves the bar untouched. This happens when a selection callback arrives
        // before the bar was first created.
        if (manager != null) {
            actionLayoutManager5 = manager;
            // In multi-select mode the presenter owns the bar. Otherwise the normal title bar is
            // rebuilt from scratch, so each call replaces whatever the other mode had set.
            if (multiSelectPresenter.isMultiSelectMode()) {
                multiSelectPresenter.bindActionLayout(manager, false);
            } else {
                manager.setParams(ActionLayoutManager.Params.builder()
                        .backVisible(false)
                        .title(department.getName())
                        .titleClickListener(makeDropdownListener(manager))
                        .titleIcon(Integer.valueOf(R.drawable.vector_arrow_down))
                        .addActionIcon(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                        .addActionIcon(new ActionIconBeen(department.is_frequently_used() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"))
                        .actionIconClickListener(makeActionIconListener(manager))
                        .build());
                // The add icon is enabled only when the department's permissions include
                // create_folder.
                manager.setActionEnabled(Action.add, SpacePermission.contains(department.getPermissions(), SpacePermission.create_folder));
            }
        }
    }

    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {
        super.onTabSelected(tab);
        // Switching or reselecting a tab, like onStop, always leaves multi-select mode, so a
        // selection never carries over between pages.
        multiSelectPresenter.setMultiSelectMode(false);
    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {
        super.onTabReselected(tab);
        multiSelectPresenter.setMultiSelectMode(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        multiSelectPresenter.setMultiSelectMode(false);
    }

    @Override
    protected void initTabInfos() {
        // Both tabs get the same arguments bundle; the member list reads the department from its
        // "department" entry.
        addTab(getString(R.string.my_department_file), "tag1", DepartmentSpaceFolderListFragment.class, getArguments());
        final StringBuilder sb = new StringBuilder(getString(R.string.department_member));
        // The count is appended only when positive. With 12 users the label is the
        // department_member text plus " 12"; with 0 it is the bare text.
        // DepartmentSpaceMemberListFragment.getPageTitle2 builds the same format from its own
        // count.
        if (department.getUser_count() > 0) {
            sb.append(" ").append(department.getUser_count());
        }
        addTab(sb.toString(), "tag2", DepartmentSpaceMemberListFragment.class, getArguments());
    }

    @Override
    public void onLoadData(boolean fromCache, Bundle savedInstanceState) {
        super.onLoadData(fromCache, savedInstanceState);
        // A fresh load re-reads the department by id from DepartmentService, and a null result
        // keeps the argument copy. A cached load instead posts DepartmentSpaceFragment$1 to run
        // after 300 ms.
        if (!fromCache) {
            Department updateDepartment = DepartmentService.getInstance(getActivity()).queryById(department.getId());
            if (updateDepartment != null) {
                department = updateDepartment;
                refreshMarkIcon();
            }
        } else {
            postDelayed2(new DepartmentSpaceFragment$1(this), 300L);
        }
    }

    @Override
    public void notifySelectionChanged() {
        // Rebuilds the whole bar from the saved manager; onActionLayoutCreated picks the layout
        // from the presenter's current mode.
        onActionLayoutCreated(actionLayoutManager5);
    }

    @Override
    public MultiSelectPresenter<BaseItem> getMultiSelectPresenter() {
        return multiSelectPresenter;
    }

    @Override
    public void onBookMarkChanged(IBookMarkBean bean, boolean isMarked) {
        // Goes through runOnUiThread so the bar is touched on the UI thread whichever thread
        // delivers the change.
        runOnUiThread(new DepartmentSpaceFragment$5(this));
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        // Like notifySelectionChanged, this rebuilds the bar, and the layout then follows
        // multiSelectPresenter's mode.
        onActionLayoutCreated(actionLayoutManager5);
    }

    @NonNull
    @Override
    public String getStackTag() {
        // Makes the tag unique per department. For department id 42 it is
        // "com.cybezo.file.space.DepartmentSpaceFragment@42", so pages for different departments
        // get distinct tags. Without that argument it falls back to the base tag.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Department department = (Department) bundle.getSerializable("department");
            if (department != null) {
                return getClass().getName() + "@" + department.getId();
            }
        }
        return super.getStackTag();
    }
}
