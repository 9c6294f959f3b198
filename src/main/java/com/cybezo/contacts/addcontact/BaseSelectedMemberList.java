/*
 * Shows the current selection in a list, with a search header, pull to refresh and an empty page
 * whose hint can come from the intent. onCreate reads the passed "selected_list", builds the
 * adapter (subclasses add their delegates in setupAdapter) and a SelectManager seeded with that
 * list. Every selection change re-renders the list through showUsers, which splits users into
 * departments, groups and contacts for showMembers. finishWithSelection returns the members that
 * were passed in but are no longer selected.
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.proya.R;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;

public abstract class BaseSelectedMemberList extends BaseActionBarActivity implements SelectManageInterface {
    protected ArrayList<User> selectedMembers;
    @ViewBind(id = R.id.refresh_layout)
    private CustomRefreshLayout refresh_layout;
    @ViewBind(id = R.id.selectedList)
    private RecyclerView selectedListView;
    private String emptyHint;
    private BaseSearchableAdapter adapter;
    @ViewBind(id = R.id.pageContent)
    private PageContainer pageContent;
    SelectManager<User> selectManager;

    /**
     * The listener reads the selectManager field, not the local variable. The direct call at the
     * end of this method runs while that field is still null during onCreate, so it only calls
     * shouldLoadContent; onCreate then calls showUsers itself once the field is assigned.
     */
    protected SelectManager createSelectManager(ArrayList<User> selectedList) {
        SelectChangedListener listener = new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                if (selectManager != null) {
                    showUsers(selectManager.getSelectedItems(true));
                }
                shouldLoadContent();
            }
        };

        SelectManager<User> selectManager = new SelectManager<>();
        selectManager.setListener(listener);

        selectManager.setSelectedItems(selectedList);
        listener.onSelectChanged();
        return selectManager;
    }

    @Override
    public String getPageName() {
        return SelectedMemberListActivity.class.toString();
    }

    protected abstract void setupAdapter(ListDelegationAdapter adapter);

    /**
     * Items are laid out in a fixed order: departments, then groups, then contacts. Null or empty
     * lists add nothing, and an empty result switches pageContent to the empty page. The refresh
     * spinner is stopped in every case.
     */
    protected void showMembers(
            ArrayList<Department> departmentArrayList,
            ArrayList<Group> groupArrayList,
            ArrayList<Contact> contactArrayList) {

        ArrayList<Object> items = new ArrayList<>();
        if (departmentArrayList != null && !departmentArrayList.isEmpty()) {
            items.addAll(departmentArrayList);
        }
        if (groupArrayList != null && !groupArrayList.isEmpty()) {
            items.addAll(groupArrayList);
        }
        if (contactArrayList != null && !contactArrayList.isEmpty()) {
            items.addAll(contactArrayList);
        }
        adapter.setItems(items);
        pageContent.setIsEmpty(items.isEmpty());
        refresh_layout.stopRefresh();
    }

    /**
     * Group is tested before Department, and any other user goes to the contact list with a cast
     * to Contact.
     */
    protected void showUsers(ArrayList<User> selectedMembers) {
        ArrayList<Group> groupArrayList = new ArrayList<Group>();
        ArrayList<Contact> contactArrayList = new ArrayList<Contact>();
        ArrayList<Department> departmentList = new ArrayList<>();
        for (User user : selectedMembers) {
            if (user instanceof Group) {
                groupArrayList.add((Group) user);
            } else if (user instanceof Department) {
                departmentList.add((Department) user);
            } else if (user instanceof com.cybezo.model.user.User) {
                contactArrayList.add((Contact) user);
            }
        }
        showMembers(departmentList, groupArrayList, contactArrayList);
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    protected View createEmptyView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.default_blank_page, null);
        TextView hintView = (TextView) rootView.findViewById(R.id.content);
        hintView.setText(emptyHint);
        return rootView;
    }

    /**
     * Removes every currently selected user from selectedMembers and returns what is left, editing
     * the field in place. For example, with A, B and C passed in and A and C still selected, the
     * result is [B].
     */
    protected ArrayList<User> getUnselectedMembers() {
        for (User user : selectManager.getSelectedItems(true)) {
            selectedMembers.remove(user);
        }
        return selectedMembers;
    }

    protected void finishWithSelection() {
        Intent data = new Intent();
        // The result key matches the one BaseColleagueSelectActivityV2 uses, but here it carries
        // the removed members rather than the kept ones.
        data.putExtra("selected_list", getUnselectedMembers());
        setResult(RESULT_OK, data);
        supportFinishAfterTransition();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_list);
        ViewBinder.bind(this);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showUsers(getSelectManager().getSelectedItems(true));
            }
        });
        // Pull to refresh only re-renders the current selection; loading more is turned off.
        refresh_layout.setLoadEnable(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedMembers = (ArrayList<User>) bundle.getSerializable("selected_list");
            emptyHint = bundle.getString("empty_text_hint");
        }
        // A missing bundle or a blank "empty_text_hint" falls back to the empty_member string.
        if (TextUtils.isEmpty(emptyHint)) {
            emptyHint = this.getString(R.string.empty_member);
        }
        pageContent.setEmptyPage(createEmptyView());
        adapter = new BaseSearchableAdapter(this);
        // The search header is inserted before setupAdapter, so the subclass's delegates are added
        // to an adapter that already has it.
        adapter.getDisplayList().insertHeader(new SearchElement(getString(R.string.search_members)));
        setupAdapter(adapter);
        selectedListView.setLayoutManager(new LinearLayoutManager(getContext()));
        selectedListView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        selectedListView.setAdapter(adapter);
        // The field is assigned only after the adapter exists, because later selection changes
        // call showUsers, which needs the adapter and the page container.
        selectManager = createSelectManager(selectedMembers);
        showUsers(selectedMembers);
    }

    public BaseSearchableAdapter getAdapter() {
        return adapter;
    }
}
