/*
 * A thread whose run passes the stored application to CybezoApplication.startDeferredInit, so
 * calling start() does that work off the caller's thread.
 */
package com.cybezo;

import android.app.Application;

final class CybezoApplicationClosure7 extends Thread {
    final Application application;

    CybezoApplicationClosure7( Application application ) {
        super();
        this.application = application;
    }

    @Override
    public void run() {
        CybezoApplication.startDeferredInit( this.application );
    }
}
