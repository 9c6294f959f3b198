/*
 * Listens for activity state changes: each resume calls NetworkManager.ensureAuthToken for
 * BaseActivity screens, then the application's locale handler, then reports the resume to
 * analysis, while each pause is only reported to analysis.
 */
package com.cybezo;

import android.app.Activity;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.net.NetworkManager;

class CybezoApplicationClosure5 extends AppStateManager.SimpleStateChangeListener {
    final CybezoApplication app;

    CybezoApplicationClosure5( CybezoApplication app ) {
        super();
        this.app = app;
    }

    @Override
    public void onActivityResumed( Activity activity ) {
        super.onActivityResumed( activity );
        if ( activity instanceof BaseActivity ) {
            NetworkManager.ensureAuthToken();
        }
        // This runs for every resumed activity, not only BaseActivity ones.
        this.app.onLocaleChanged();
        AnalysisManager.onActivityResume( activity );
    }

    @Override
    public void onActivityPaused( Activity activity ) {
        super.onActivityPaused( activity );
        AnalysisManager.onActivityPause( activity );
    }
}
