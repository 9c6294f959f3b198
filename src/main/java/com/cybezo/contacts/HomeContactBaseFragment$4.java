/*
 * Invite-link task started by showInviteDialog. Once the base class has handled the result, it
 * closes the loading dialog that showInviteDialog opened, and it opens the user invite screen when
 * a link came back.
 */
package com.cybezo.contacts;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.model.DataTypes;

import lanronia.execute.process.ProcessParam;

class HomeContactBaseFragment$4 extends HomeContactBaseFragment$GetEnterpriseInviteLink {
    final HomeContactBaseFragment fragment2;

    HomeContactBaseFragment$4(HomeContactBaseFragment paramHomeContactBaseFragment) {
        super(paramHomeContactBaseFragment);
        this.fragment2 = paramHomeContactBaseFragment;
    }

    @Override
    protected void onInviteLinkLoaded(ProcessParam paramProcessParam, DataTypes.InviteLinkResponse paramInviteLinkResponse) {
        super.onInviteLinkLoaded(paramProcessParam, paramInviteLinkResponse);
        // The "loading" tag must match the tag showInviteDialog used, or the loading dialog stays
        // on screen.
        LoadingBuilder.dismiss(this.fragment2.getSupportFragmentManager(), "loading");
        // A null response means the fetch failed, and fetchInviteLink has already dealt with that,
        // so only a successful response opens the invite screen.
        if ((paramInviteLinkResponse != null) && (paramInviteLinkResponse.success)) {
            CybezoRedirector.openUserInvite(this.fragment2.getActivity(), false, paramInviteLinkResponse);
        }
    }
}
