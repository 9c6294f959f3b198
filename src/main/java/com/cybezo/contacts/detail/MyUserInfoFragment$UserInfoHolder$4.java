/*
 * Click handler that opens a web page for the fragment's current user, picking one of two
 * redirector entry points by whether that user logged in by email.
 */
package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class MyUserInfoFragment$UserInfoHolder$4 implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragment$UserInfoHolder$4(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // userInfo is read from the fragment at click time, so it must be set before this view can
        // be clicked, or the call throws NullPointerException.
        if (this.holder.fragment.userInfo.isLoginByEmail()) {
            CybezoRedirector.openWebPageLoadForUser(this.holder.fragment, this.holder.fragment.userInfo);
        } else {
            CybezoRedirector.openWebPageLoadForUserInfo(this.holder.fragment, this.holder.fragment.userInfo);
        }
    }
}
