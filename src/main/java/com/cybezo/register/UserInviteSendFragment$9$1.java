/*
 * Task that $9 posts after a delay. It converts the chosen menu position into seconds through
 * expireSecondsOf and asks the fragment to create a link with that expiry.
 */
package com.cybezo.register;

class UserInviteSendFragment$9$1
        implements Runnable
{
    final UserInviteSendFragment$9 listener;
    final int position;

    @Override
    public void run()
    {
        listener.fragment.createInviteLink(UserInviteSendFragment.expireSecondsOf(listener.fragment, position));
    }

    UserInviteSendFragment$9$1(UserInviteSendFragment$9 listener, int position)
    {
        this.listener = listener;
        this.position = position;
    }
}
