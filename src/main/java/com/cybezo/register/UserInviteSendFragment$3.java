/*
 * Click listener for the deleteInviteLink button. It shows a bottom sliding menu that asks whether
 * to delete the invite link, with OK and cancel labels. Only a confirm runs fetchInviteLinkStatus,
 * whose observer then asks the host to reset the link.
 */
package com.cybezo.register;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class UserInviteSendFragment$3
        implements View.OnClickListener
{
    final UserInviteSendFragment fragment;

    @Override
    @Instrumented
    public void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(fragment.getActivity()).showTextMenuDialog(fragment.getString(R.string.confirm_del_invite_link_or_not), fragment.getString(R.string.ok), fragment.getString(R.string.cancel));
        dialog.setOnConfirmClickedListener(new OnConfirmClickedListener()
        {
            public void onConfirmClicked(View v)
            {
                fragment.fetchInviteLinkStatus();
            }
        });
        // Cancel has no listener here, so dismissing the menu sends no request.
        dialog.show(fragment.getBaseActivity(), "delete_invite_link");
    }

    UserInviteSendFragment$3(UserInviteSendFragment fragment)
    {
        this.fragment = fragment;
    }
}
