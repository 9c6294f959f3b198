/*
 * Hosts the contact search as a single-tab page with its tab strip hidden. newInstance stores the
 * search and selection params under the argument keys the inner search fragments read back.
 * onCreate restores them here as well, so the hint and the tab class can be chosen. initTabInfos
 * forwards the same argument bundle to its one tab and picks the selectable variant when the
 * params ask for it.
 */
package com.cybezo.search.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.proya.R;
import com.cybezo.service.search.BaseSearchTableFragment;

public class ContactSearchTabFragment extends BaseSearchTableFragment {
    private ContactSearchParams searchParams;
    private ContactSelectParams selectParams;

    public static Fragment newInstance(ContactSearchParams contactSearchParams, ContactSelectParams selectParams) {
        ContactSearchTabFragment fragment = new ContactSearchTabFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in ContactSearchFragment.onCreate.
        args.putSerializable("ContactType", contactSearchParams);
        args.putSerializable("contact_select_params", selectParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View mView = super.createView(inflater, savedInstanceState);
        mView.setBackgroundResource(R.color.page_background_default);
        // Only one tab is ever added, so the tab strip is hidden.
        setTabLayoutVisible(false);
        return mView;
    }

    @Override
    protected String getPageTitle() {
        return ContactSearchTabFragment.class.toString();
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    @Override
    protected String getSearchHint() {
        // Requires searchParams to be set. Groups alone get the group hint and departments alone
        // get the department hint. Any other mix uses the custom text if non-empty, else the
        // colleagues hint. For example, [group, department] fails both checks and falls through to
        // the custom or colleagues hint.
        if (searchParams.contaGroup() && !searchParams.containDepartment() && !searchParams.containContact()) {
            return getString(R.string.search_groups);
        }
        if (!searchParams.contaGroup() && searchParams.containDepartment() && !searchParams.containContact()) {
            return getString(R.string.search_departments);
        }
        if (!TextUtils.isEmpty(searchParams.getSearchHintText())) {
            return searchParams.getSearchHintText();
        }
        return getString(R.string.search_colleagues);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments searchParams stays null, and initTabInfos then falls back to the plain
        // search fragment.
        if (bundle != null) {
            searchParams = (ContactSearchParams) bundle.getSerializable("ContactType");
            selectParams = (ContactSelectParams) bundle.getSerializable("contact_select_params");
        }
    }

    @Override
    protected void initTabInfos() {
        Bundle args = getArguments();
        String title;
        Class clazz;
        // Both branches use the same title, so only the fragment class differs.
        if (searchParams != null && searchParams.isSelectable()) {
            title = getString(R.string.colleague);
            clazz = SelectableContactSearchFragment.class;
        } else {
            title = getString(R.string.colleague);
            clazz = ContactSearchFragment.class;
        }
        // Passes the whole argument bundle on, so the tab fragment reads the same params under the
        // same keys.
        addTab(title, "contactTags", clazz, args, true);
    }
}
