/*
 * On any click of the view it is attached to, passes the click to the analytics instrumentation
 * agent and then closes the given activity.
 */
package com.cytalin.liveness.sample;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class FinishClickListener implements View.OnClickListener {
    final SampleStartActivity activity;

    FinishClickListener(SampleStartActivity activity) {
        this.activity = activity;
    }

    @Override @Instrumented public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.finish();
    }
}
