/*
 * Abstract tab page topped by a search bar, built from one layout that holds both the tab strip
 * and the search views. It sends the current search text to the current tab's fragment when that
 * fragment implements ISearchPageInterface. The text is sent both after each edit and on each tab
 * selection, so a newly selected tab searches with the text already typed. Subclasses supply the
 * hint through getSearchHint. The keyboard is requested after the first load and hidden on stop.
 */
package com.cybezo.service.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.tab.BaseTabLayoutFragment;
import com.cybezo.service.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

public abstract class BaseSearchTableFragment extends BaseTabLayoutFragment {
    /**
     * Assigned by setupSearchLayout, which createView runs after initTabLayout. The tab listener
     * reads it only when a tab is later selected.
     */
    SearchLayoutHolder searchLayout;
    /**
     * A second view for the tab area, hidden or shown together with the base class's tab layout.
     */
    private View tabLayout2;
    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.actionbar_search_tablayout_view, null);
        tabLayout2 = rootView.findViewById(R.id.layout_tab);
        initTabLayout(rootView);
        setupSearchLayout(rootView);
        return rootView;
    }

    @Override
    protected void initTabLayout(View rootView) {
        super.initTabLayout(rootView);
        getTabLayout().addOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CustomTabLayout.Tab tab) {
                // Looks up the newly current tab's fragment by its tag. Fragments that do not
                // implement the interface get no search call.
                Fragment fragment = getTabLayoutManager().getFragmentByTag(getTabLayoutManager().getCurrentTabInfo().tag);
                String text = searchLayout.getSearchText();
                if(fragment instanceof ISearchPageInterface){
                    ((ISearchPageInterface) fragment).search(text);
                }
            }

            @Override
            public void onTabUnselected(CustomTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(CustomTabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void setTabLayoutVisible(boolean visible) {
        super.setTabLayoutVisible(visible);
        if(tabLayout2 !=null){
            tabLayout2.setVisibility(visible? View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onLoadData(boolean ifFirstInit, Bundle savedInstanceState) {
        super.onLoadData(ifFirstInit, savedInstanceState);
        if(ifFirstInit){
            // Only on the first load, and posted 200 ms later instead of run at once.
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    searchLayout.showKeyboard();
                }
            }, 200L);
        }
    }

    protected void setupSearchLayout(View rootView) {
        searchLayout = new SearchLayoutHolder(getContext(), rootView);
        searchLayout.setTextChangeListener(new OnSearchTextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Each keystroke only redraws the tab strip; the search call is made in
                // afterTextChanged.
                invalidateTabLayout();
            }

            @Override
            public void afterTextChanged(String searchKey) {
                Fragment fragment = getTabLayoutManager().getFragmentByTag(getTabLayoutManager().getCurrentTabInfo().tag);
                if (fragment instanceof ISearchPageInterface) {
                    ((ISearchPageInterface) fragment).search(searchKey);
                }
            }
        });
        searchLayout.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel acts like the back button.
                getActivity().onBackPressed();
            }
        });
        searchLayout.setHint(getSearchHint());
    }

    protected abstract String getSearchHint();

    private void invalidateTabLayout() {
        if (getTabLayout() != null) {
            getTabLayout().invalidate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the page stops.
        if (searchLayout != null) {
            searchLayout.hideKeyboard();
        }
    }

}
