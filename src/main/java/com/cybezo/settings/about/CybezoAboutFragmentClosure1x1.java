/*
 * Applies one update check result to the default about page, reaching it through the closure's
 * fragment field. Status 1 means the app is already the latest version, and any other value is
 * treated as an update found. The fragment's updateCheckPending chooses between answering a user's
 * tap and quietly updating the label after the automatic check. The flag is cleared after every
 * run.
 */
package com.cybezo.settings.about;

import android.support.v4.app.FragmentActivity;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.proya.R;

class CybezoAboutFragmentClosure1x1 implements Runnable {

    final int updateStatus;
    final UpdateResponse updateResponse;
    final CybezoAboutFragmentClosure outerFragment;

    CybezoAboutFragmentClosure1x1(CybezoAboutFragmentClosure outerFragment, int i, UpdateResponse updateResponse) {
        this.outerFragment = outerFragment;
        updateStatus = i;
        this.updateResponse = updateResponse;
    }

    @Override
    public void run() {
        FragmentActivity activity;
        // For a user-started check, an up-to-date result gives a toast. Otherwise the label
        // changes and the new version dialog opens, even if that version was ignored.
        if (!outerFragment.fragment.updateCheckPending) {
            if (updateStatus == 1) {
                MessageToast.showToastText(outerFragment.fragment.getActivity(), outerFragment.fragment.getString(R.string.update_has_been_latest_version));
            } else {
                outerFragment.fragment.currentVersionView.setText(R.string.update_has_found);
                activity = outerFragment.fragment.getActivity();
                CybezoRedirector.openNewVersionDialog(activity, updateResponse);
            }
        } else {
            // For the automatic check, the label shows the outcome. The dialog opens only when
            // new_version is not marked as ignored in SettingProvider.
            if (updateStatus == 1) {
                outerFragment.fragment.currentVersionView.setText(R.string.update_has_been_latest_version);
            } else {
                outerFragment.fragment.currentVersionView.setText(R.string.update_has_found);
                activity = outerFragment.fragment.getActivity();
                if (!SettingProvider.isIgnored(updateResponse.new_version)) {
                    CybezoRedirector.openNewVersionDialog(activity, updateResponse);
                }
            }
        }
        // Cleared after every result, so only the first result can take the automatic branch.
        outerFragment.fragment.updateCheckPending = false;
    }
}
