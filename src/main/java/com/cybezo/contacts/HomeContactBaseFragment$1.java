/*
 * Click listener for the invite button in the contacts toolbar. It reports the click to the
 * GrowingIO agent and then asks the owning fragment to show the invite dialog.
 */
package com.cybezo.contacts;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class HomeContactBaseFragment$1 implements View.OnClickListener {
    final HomeContactBaseFragment fragment;

    HomeContactBaseFragment$1(HomeContactBaseFragment paramHomeContactBaseFragment) {
        this.fragment = paramHomeContactBaseFragment;
    }

    @Override
    @Instrumented
    public void onClick(View paramView) {
        VdsAgent.onClick(this, paramView);
        this.fragment.showInviteDialog();
    }
}
