/*
 * Members tab of a department space. onCreate reads the department and its user count. createView
 * wires the list, adapter and listeners and starts the first load, showing the loading view until
 * it ends. Loads go through DepartmentApi with the directMembersOnly flag and run again on
 * pull-to-refresh and on a scope change. Their callback updates totalCount, which getPageTitle2
 * shows in the tab label.
 */
package com.cybezo.file.space;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.api.DepartmentApi;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.base.tab.TabPageInterface;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.department.Department;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.widget.view.CustomRefreshLayout;

public class DepartmentSpaceMemberListFragment extends BaseFragment implements TabPageInterface {
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View loadingView;
    DepartmentSpaceMemberListFragment$SpaceMemberListAdapter memberAdapter;
    /**
     * Scope of the current list; the default false asks for all members. Only the filter dialog's
     * listener changes it.
     */
    boolean directMembersOnly = false;
    Department department;
    /**
     * Seeded from the department's user count, then replaced by total_count after each successful
     * load.
     */
    int totalCount = 0;

    @Override
    protected View createView(@NonNull final LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.department_space_folder_list, null);
        refreshLayout = (CustomRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new DepartmentSpaceMemberListFragment$1(this));

        recyclerView = (RecyclerView) contentView.findViewById(R.id.list);
        loadingView = contentView.findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // department must already be set by onCreate; its director becomes the adapter's current
        // user.
        memberAdapter = new DepartmentSpaceMemberListFragment$SpaceMemberListAdapter(getActivity(), department.getDirector());
        // The adapter also serves as the sticky header handler for this layout manager.
        DepartmentSpaceMemberListFragment$2 stickysearchlayoutmanager = new DepartmentSpaceMemberListFragment$2(this, getActivity(), memberAdapter);
        recyclerView.setLayoutManager(stickysearchlayoutmanager);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        memberAdapter.setContactClickListener(new DepartmentSpaceMemberListFragment$3(this));
        memberAdapter.setSearchClickListener(new DepartmentSpaceMemberListFragment$4(this));
        memberAdapter.setTitleClickListener(new DepartmentSpaceMemberListFragment$5(this));
        recyclerView.setAdapter(memberAdapter);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading starts as soon as the view is built, before any tab selection.
        loadMembers();
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        department = (Department) getArguments().getSerializable("department");
        if (department != null) {
            totalCount = department.getUser_count();
        }
    }

    final void loadMembers() {
        // Reads directMembersOnly at call time, so callers must update the flag before calling, as
        // DepartmentSpaceMemberListFragment$7 does.
        NetEngine.request(DepartmentApi.getDepartmentDirectUsers(department.getId(), directMembersOnly)).enqueue(new DepartmentSpaceMemberListFragment$6(this));
    }

    final void showFilterDialog() {
        // The dialog opens with the current scope, and its taps go to
        // DepartmentSpaceMemberListFragment$7.
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity()).showMemberScopeDialog(directMembersOnly);
        dialog.setOnMenuItemClickListener(new DepartmentSpaceMemberListFragment$7(this));
        dialog.show(baseActivity, "department_member_filter");
    }

    public void setPageSelected(boolean isSelected) {
        TabLayoutManager.setSelectedFragment(this, isSelected);
    }

    @Override
    public CharSequence getPageTitle2() {
        // Same format as the parent's tab label: the department_member text plus " 25" for 25
        // members, or the bare text when the count is 0.
        final StringBuilder sb = new StringBuilder(getString(R.string.department_member));
        if (totalCount > 0) {
            sb.append(" ").append(totalCount);
        }
        return sb.toString();
    }

    @Override
    protected String getPageTitle() {
        return DepartmentSpaceMemberListFragment.class.getSimpleName();
    }
}
