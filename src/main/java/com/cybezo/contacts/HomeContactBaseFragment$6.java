/*
 * Pull-to-refresh listener. Each swipe calls loadContacts(false, true), which starts only the
 * network loader and skips the cache read.
 */
package com.cybezo.contacts;

import android.support.v4.widget.SwipeRefreshLayout;

class HomeContactBaseFragment$6 implements SwipeRefreshLayout.OnRefreshListener {
    final HomeContactBaseFragment fragment;

    HomeContactBaseFragment$6(HomeContactBaseFragment paramHomeContactBaseFragment) {
        this.fragment = paramHomeContactBaseFragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.loadContacts(false, true);
    }
}
