/*
 * Runnable that ends the fragment's loading state: it turns off the page container's loading
 * indicator and makes the list visible again.
 */
package com.cybezo.contacts;

import android.view.View;

class HomeContactBaseFragment$5 implements Runnable {
    final HomeContactBaseFragment fragment;

    HomeContactBaseFragment$5(HomeContactBaseFragment paramHomeContactBaseFragment) {
        this.fragment = paramHomeContactBaseFragment;
    }

    @Override
    public void run() {
        this.fragment.pageContainer.setIsLoading(false);
        this.fragment.recyclerView.setVisibility(View.VISIBLE);
    }
}
