/*
 * Hosts the collaborator search as a single tab with the tab bar hidden and a member search hint,
 * forwarding its own arguments so the search fragment receives the item and current collaborator
 * it reads in onCreate.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.file.R;
import com.cybezo.service.search.BaseSearchTableFragment;

public class FolderCollaberSearchTabFragment extends BaseSearchTableFragment {

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        // With only one tab, the tab bar would add nothing, so it is hidden after the base view is
        // built.
        setTabLayoutVisible(false);
        return view;
    }

    @Override
    protected String getPageTitle() {
        return FolderCollaberSearchTabFragment.class.getSimpleName();
    }

    @Override
    protected void initTabInfos() {
        // Passing getArguments() on unchanged supplies the "ItemInfo" and "collaber_current"
        // entries that the search fragment requires.
        addTab("collaber_search","collaber_search",FolderCollaberSearchFragment.class,getArguments(),false);
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_members);
    }
}
