/*
 * Click listener for a user info holder. It reports each click to the GrowingIO agent and then
 * asks the holder's fragment to open its exit confirmation dialog.
 */
package com.cybezo.contacts.detail;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class MyUserInfoFragmentUserInfoHolderClosure implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragmentUserInfoHolderClosure(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.holder.fragment.showExitConfirmDialog();
    }
}
