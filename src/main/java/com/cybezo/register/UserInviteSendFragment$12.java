/*
 * Listener for the action bar's skip text, which is added only when the invite screen follows
 * registration. A click goes back through the host activity as if back were pressed.
 */
package com.cybezo.register;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class UserInviteSendFragment$12
        implements View.OnClickListener
{
    final UserInviteSendFragment fragment;

    @Override
    @Instrumented
    public void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        // getActivity returns null once the fragment is detached, so a late click does nothing
        // instead of throwing.
        if (fragment.getActivity() != null)
            fragment.getActivity().onBackPressed();
    }

    UserInviteSendFragment$12(UserInviteSendFragment fragment)
    {
        this.fragment = fragment;
    }
}
