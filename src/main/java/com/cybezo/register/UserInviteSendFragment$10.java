/*
 * Receives the share channel picked in InviteLinkChooserDialog. It builds the full invite link
 * from the fragment's current response and the configured invite base URL, then passes both to
 * shareInvite.
 */
package com.cybezo.register;

import com.cybezo.net.serverconfig.ServiceConfig;

class UserInviteSendFragment$10
        implements InviteLinkChooserDialog.OnChooseItemClickListener
{
    final UserInviteSendFragment fragment;

    @Override
    public void onItemChosen(String item)
    {
        String inviteLink = fragment.inviteLinkResponse.getInviteLink(ServiceConfig.getInviteUrl());
        UserInviteSendFragment.shareInviteOf(fragment, item, inviteLink);
    }

    UserInviteSendFragment$10(UserInviteSendFragment fragment)
    {
        this.fragment = fragment;
    }
}
