/*
 * Hosts DepartmentMemberSearchFragment as the only tab of a search table page. The host passes its
 * own arguments to that tab, so the Department it was given reaches the inner fragment. The tab
 * strip is hidden once the base view exists.
 */
package com.cybezo.file.space;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.file.R;
import com.cybezo.service.search.BaseSearchTableFragment;

public class DepartmentMemberSearchTabFragment extends BaseSearchTableFragment {
    @Override
    protected String getPageTitle() {
        // The class's simple name serves as the page title.
        return DepartmentMemberSearchTabFragment.class.getSimpleName();
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_members);
    }

    @Override
    protected void initTabInfos() {
        addTab(getString(R.string.department_member),
                "department_member_search",
                DepartmentMemberSearchFragment.class
                , getArguments(),
                false);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        // Called after super.createView so the tab layout is already built when it is hidden.
        setTabLayoutVisible(false);
        return view;
    }

}
