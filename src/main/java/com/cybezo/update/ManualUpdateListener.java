/*
 * Receives the result of the check started from the version-too-low dialog and unregisters itself;
 * UpdateProcesser reports 0 or 1, so any status other than 1 posts OPEN_TIPS with the response.
 */
package com.cybezo.update;

import com.cybezo.ext.AppDebug;
import com.cybezo.model.UpdateResponse;

class ManualUpdateListener implements CybezoUpdateListener {

    final UpdateConfirmClickListener owner;

    ManualUpdateListener(UpdateConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateChecked(int statusCode, UpdateResponse response) {
        owner.manager.removeListener(this);
        if (statusCode == 1) {
            AppDebug.debug("UpdateManager", " =================================>>>>>> 程序异常，最新版本API不支持");
        } else {
            owner.manager.handler.sendMessage(owner.manager.handler.obtainMessage(UpdateHandler.OPEN_TIPS, response));
        }
    }
}
