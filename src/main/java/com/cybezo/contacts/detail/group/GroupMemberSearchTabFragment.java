/*
 * Hosts group member search as a single-tab search page. It hides the tab bar, sets the search
 * hint, and adds one tab of GroupMemberSearchFragment. That tab receives this fragment's own
 * arguments, so it can read the group.
 */
package com.cybezo.contacts.detail.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.proya.R;
import com.cybezo.service.search.BaseSearchTableFragment;

public class GroupMemberSearchTabFragment extends BaseSearchTableFragment {

    @Override
    protected String getPageTitle() {
        return GroupMemberSearchTabFragment.class.getSimpleName();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        // Hidden after super builds the view, since there is only one tab.
        setTabLayoutVisible(false);
        return view;
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_members);
    }

    @Override
    protected void initTabInfos() {
        // Forwards this fragment's arguments so the search fragment finds "groupinfo" in onCreate.
        addTab(getString(R.string.search_group_members), "department_member_search",
                GroupMemberSearchFragment.class, getArguments(), false);
    }
}
