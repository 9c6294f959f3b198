/*
 * Reacts to a failed lock verification reported through LockManager's listener by calling logout()
 * on the application passed at construction.
 */
package com.cybezo;

import com.cybezo.service.security.lock.LockManager$OnVerifyFailedListener;

class CybezoApplicationClosure4 implements LockManager$OnVerifyFailedListener {
    final CybezoApplication app;

    CybezoApplicationClosure4( CybezoApplication app ) {
        this.app = app;
    }

    @Override
    public void onVerifyFailed() {
        this.app.logout();
    }
}
