/*
 * Fragment showing a single search row; tapping it opens the file and folder search screen with a
 * slide-up transition.
 */
package com.cybezo.file.folderlist.home;

import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.util.List;

public class HomeSearchFragment extends BaseMixedListDataFragment {
    @Override
    protected void registerDelegates(@NonNull List<ListAdapterDelegate> adapterDelegates) {
        // The listener is set after the delegate is added; the row has to exist before clicks
        // reach it.
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        adapterDelegates.add(delegate);
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {

            @Override
            public void onItemClick(View v, SearchElement item, int position) {
                ARouter.getInstance().build("/search/activity/SearchActivity").withAction("fangcloud.action.search.file_folder").withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change).navigation(getContext());
            }
        });
    }

    @Override
    public Object getItemData(int position) {
        // Position is ignored because getDisplayCount returns 1, so the only row is the search
        // prompt.
        return new SearchElement(getString(R.string.search_files));
    }

    @Override
    protected String getPageTitle() {
        // Uses the class's simple name instead of a localized string.
        return HomeSearchFragment.class.getSimpleName();
    }

    @Override
    public int getDisplayCount() {
        return 1;
    }
}
