/*
 * Handles an update-check result when no listener was supplied, unregistering itself and, on
 * status 0, asking the handler to start the download service directly.
 */
package com.cybezo.update;

import com.cybezo.model.UpdateResponse;

class DefaultUpdateListener implements CybezoUpdateListener {
    final UpdateManager manager;

    DefaultUpdateListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUpdateChecked(int statusCode, UpdateResponse response) {
        manager.removeListener(this);
        if (statusCode == 0) {
            manager.handler.sendMessage(manager.handler.obtainMessage(UpdateHandler.MANUAL_UPDATE, response));
        }
    }
}
