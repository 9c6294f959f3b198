/*
 * Handles update results for the enterprise about page. For any status other than 1, it opens the
 * new version dialog on the fragment's activity, as long as that activity exists and is not
 * finishing. Status 1 is ignored.
 */
package com.cybezo.settings.about;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.UpdateResponse;
import com.cybezo.update.CybezoUpdateListener;

class EnterpriseUpdateListener implements CybezoUpdateListener {

    final EnterpriseAboutFragment fragment;

    EnterpriseUpdateListener(EnterpriseAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdateChecked(int status, UpdateResponse response) {
        if (status != 1 &&
                fragment.baseActivity != null && !fragment.baseActivity.isFinishing()) {
            CybezoRedirector.openNewVersionDialog(fragment.baseActivity, response);
        }
    }
}
