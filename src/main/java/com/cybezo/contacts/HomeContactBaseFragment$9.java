/*
 * Click listener for the search row: any click opens colleague search from the fragment with a
 * new, default ContactSearchParams, so neither the element's hint nor the click position affects
 * the search that opens.
 */
package com.cybezo.contacts;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.search.contact.ContactSearchParams;

class HomeContactBaseFragment$9 implements ItemClickListener<SearchElement> {
    final HomeContactBaseFragment fragment;

    HomeContactBaseFragment$9(HomeContactBaseFragment paramHomeContactBaseFragment) {
        this.fragment = paramHomeContactBaseFragment;
    }

    @Override
    public void onItemClick(View view, SearchElement item, int position) {
        CybezoRedirector.openColleagueSearch(this.fragment, new ContactSearchParams());
    }
}
