/*
 * Runnable that refreshExpireState posts to the UI thread to open the expired-link dialog.
 */
package com.cybezo.register;

class UserInviteSendFragment$5
        implements Runnable
{
    final UserInviteSendFragment fragment;

    @Override
    public void run()
    {
        fragment.showExpiredDialog();
    }

    UserInviteSendFragment$5(UserInviteSendFragment fragment)
    {
        this.fragment = fragment;
    }
}
