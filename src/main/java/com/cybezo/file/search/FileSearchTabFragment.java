/*
 * Search page with an optional current-folder tab and an all-folders tab that is always added,
 * both showing FileSearchFragment. The SpaceLocation read from the arguments in onCreate decides
 * whether the first tab exists and whether the tab bar is shown, so both createView and
 * initTabInfos depend on it being read first.
 */
package com.cybezo.file.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.search.BaseSearchTableFragment;

public class FileSearchTabFragment extends BaseSearchTableFragment {
    public FileSearchTabFragment() {
    }


    private SpaceLocation spaceLocation;

    /**
     * A location without a folder counts as no current folder.
     */
    private boolean hasCurrentFolder() {
        return spaceLocation != null && spaceLocation.folderItem != null;
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view= super.createView(inflater, savedInstanceState);
        // With only the all-folders tab, the tab bar is hidden.
        setTabLayoutVisible(hasCurrentFolder());
        return view;
    }

    @Override
    protected String getPageTitle() {
        return FileSearchTabFragment.class.toString();
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_files);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spaceLocation = (SpaceLocation) getArguments().getSerializable("spaceLocation");
        }
    }

    @Override
    protected void initTabInfos() {
        if (hasCurrentFolder()) {
            // This tab gets this fragment's own arguments, so it sees the same spaceLocation. The
            // all-folders tab below gets an empty Bundle.
            addTab(getString(R.string.current_folder), TAG.thisFolder.tagName(), FileSearchFragment.class, getArguments());
        }
        addTab(getString(R.string.menu_all_folder), TAG.allFolder.tagName(), FileSearchFragment.class, new Bundle(), true);
    }

    enum TAG {
        thisFolder, allFolder;

        public String tagName() {
            // Example: thisFolder gives "tag_thisFolder".
            return "tag_" + name();
        }
    }
}
