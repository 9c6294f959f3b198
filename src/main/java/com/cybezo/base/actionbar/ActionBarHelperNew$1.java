/*
 * Click listener that reports the click to VdsAgent and then calls onBackPressed on the captured
 * activity; setupActionBar uses it as the default back-button handler.
 */
package com.cybezo.base.actionbar;

import android.view.View;

import com.cybezo.base.framework.BaseActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ActionBarHelperNew$1 implements View.OnClickListener {
    final BaseActivity activity;

    ActionBarHelperNew$1(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onBackPressed();
    }

}
