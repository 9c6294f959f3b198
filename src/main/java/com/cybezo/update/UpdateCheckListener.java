/*
 * Handles the automatic check started after device registration: it unregisters itself and posts
 * AUTO_UPDATE only when an update exists, that version was not ignored, and no "update_confirm"
 * dialog is already showing.
 */
package com.cybezo.update;

import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.config.SettingProvider;

class UpdateCheckListener implements CybezoUpdateListener {

    final UpdateManager manager;
    final BaseActivity activity;

    UpdateCheckListener(UpdateManager manager, BaseActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onUpdateChecked(int statusCode, UpdateResponse response) {
        AppDebug.debug("UpdateManager", " ===========================>>>>>>>>>>>>>>>>>> statusCode " + statusCode);
        manager.removeListener(this);
        // Status 0 is only reported together with a non-null response, so the short-circuit keeps
        // response.new_version from being read on null.
        if (statusCode == 0 && !SettingProvider.isIgnored(response.new_version)
                && !DialogBuilder.isDialogShown(activity.getSupportFragmentManager(), "update_confirm"))
            manager.handler.sendMessage(manager.handler.obtainMessage(UpdateHandler.AUTO_UPDATE, response));
    }
}
