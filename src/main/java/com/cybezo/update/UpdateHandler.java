/*
 * Moves update-check results onto the thread of the Looper this handler was created on and turns
 * each into a UI action. AUTO_UPDATE opens the new-version dialog, MANUAL_UPDATE starts the
 * download service, and OPEN_TIPS opens the cancelable-variant dialog with false; other codes are
 * ignored.
 */
package com.cybezo.update;

import android.os.Handler;
import android.os.Message;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.UpdateResponse;

class UpdateHandler extends Handler {

    static final int AUTO_UPDATE = 0;
    static final int MANUAL_UPDATE = 1;
    static final int OPEN_TIPS = 2;

    final UpdateManager manager;

    UpdateHandler(UpdateManager manager) {
        this.manager = manager;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AUTO_UPDATE:
                CybezoRedirector.openNewVersionDialog(manager.appContext, (UpdateResponse) msg.obj);
                break;
            case MANUAL_UPDATE:
                UpdateManager.startUpdateService(manager.appContext, (UpdateResponse) msg.obj);
                break;
            case OPEN_TIPS:
                CybezoRedirector.openNewVersionDialogCancelable(manager.appContext, (UpdateResponse) msg.obj, false);
                break;
        }
    }
}
