/*
 * Runnable posted when the server reports that no invite link exists. On the UI thread it still
 * opens the user invite screen, passing a null response instead of a link.
 */
package com.cybezo.contacts;

import com.cybezo.CybezoRedirector;

class HomeContactBaseFragment$GetEnterpriseInviteLink$1 implements Runnable {
    final HomeContactBaseFragment$GetEnterpriseInviteLink loader;

    HomeContactBaseFragment$GetEnterpriseInviteLink$1(HomeContactBaseFragment$GetEnterpriseInviteLink paramGetEnterpriseInviteLink) {
        this.loader = paramGetEnterpriseInviteLink;
    }

    @Override
    public void run() {
        CybezoRedirector.openUserInvite(this.loader.fragment.getActivity(), false, null);
    }
}
