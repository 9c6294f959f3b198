/*
 * Click handler for the search row. It turns multi-select off when the page sits in a multi-select
 * parent, then opens the search activity through ARouter. The activity is scoped to the current
 * folder and opens with a slide-up transition.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

class AllFolderFragment$8 implements ItemClickListener<SearchElement> {
    final AllFolderFragment fragment;

    AllFolderFragment$8(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, SearchElement searchElement, int t) {
        // Null when the fragment has no parent fragment, as set in AllFolderFragment.onAttach.
        if (fragment.multiSelectManager != null) {
            fragment.multiSelectManager.getMultiSelectPresenter().setMultiSelectMode(false);
        }
        // The folder is wrapped in a SpaceLocation and passed as the serializable "spaceLocation"
        // extra, together with the file/folder search action.
        ARouter.getInstance().build("/search/activity/SearchActivity").withSerializable("spaceLocation", new SpaceLocation(this.fragment.folderItem)).withAction("fangcloud.action.search.file_folder").withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change).navigation(fragment.getContext());
    }
}
