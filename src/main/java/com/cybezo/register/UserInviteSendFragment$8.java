/*
 * Button handler for the dialog that showExpiredDialog builds. The positive button opens the
 * expiry-period menu, and every button dismisses the dialog.
 */
package com.cybezo.register;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class UserInviteSendFragment$8
        implements DialogInterface.OnClickListener
{
    final UserInviteSendFragment fragment;

    @Override
    @Instrumented
    public void onClick(DialogInterface dialog, int which)
    {
        VdsAgent.onClick(this, dialog, which);
        // -1 is DialogInterface.BUTTON_POSITIVE, the button labelled with the setting string.
        if (which == -1)
            UserInviteSendFragment.showExpireTimeDialogOf(fragment, fragment.endTimeView);
        dialog.dismiss();
    }

    UserInviteSendFragment$8(UserInviteSendFragment fragment)
    {
        this.fragment = fragment;
    }
}
