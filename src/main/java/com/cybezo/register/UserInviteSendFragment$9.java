/*
 * Listener for the expiry-period menu. It dismisses the menu, then after 150 ms runs $9$1 to
 * create a link for the chosen position.
 */
package com.cybezo.register;

import android.view.View;

import com.cybezo.base.dialog.SetNewExpireTimeDialog;

class UserInviteSendFragment$9
        implements SetNewExpireTimeDialog.OnMenuItemClickListener
{
    final UserInviteSendFragment fragment;

    @Override
    public void onMenuItemClick(View view, int position)
    {
        fragment.expireTimeDialog.dismiss();
        // The position is captured in the task, so the delayed run uses the item that was tapped.
        fragment.postDelayed2(new UserInviteSendFragment$9$1(this, position), 150L);
    }

    UserInviteSendFragment$9(UserInviteSendFragment fragment)
    {
        this.fragment = fragment;
    }
}
