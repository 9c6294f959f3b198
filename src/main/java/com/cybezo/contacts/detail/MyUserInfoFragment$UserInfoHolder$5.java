/*
 * Click handler that hands the click to the GrowingIO agent and then opens the real-name screen
 * through the redirector for the holder's fragment.
 */
package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class MyUserInfoFragment$UserInfoHolder$5 implements View.OnClickListener {
    /**
     * Source of the fragment passed to the redirector.
     */
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragment$UserInfoHolder$5(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        CybezoRedirector.openRealName(this.holder.fragment);
    }
}
