/*
 * Runnable that shows the invite-colleague guide anchored on the fragment's action view. It does
 * nothing when the fragment has no actionLayoutManager or is no longer attached to an activity at
 * the moment it runs.
 */
package com.cybezo.contacts;

import com.cybezo.base.common.UserGuide;

class HomeContactBaseFragment$3 implements Runnable {
    final HomeContactBaseFragment fragment;

    HomeContactBaseFragment$3(HomeContactBaseFragment paramHomeContactBaseFragment) {
        this.fragment = paramHomeContactBaseFragment;
    }

    @Override
    public void run() {
        if (this.fragment.actionLayoutManager != null && this.fragment.getActivity() != null) {
            UserGuide.showInviteColleagueGuide(this.fragment.getActivity(), this.fragment.actionLayoutManager.getActionView());
        }
    }
}
