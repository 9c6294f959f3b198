/*
 * Click handler for the clear-cache row: it reports the click to the GrowingIO agent and hands the
 * clearing work to TaskBuilder as a ClearCacheActivity$1$1.
 */
package com.cybezo.settings;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import lanronia.execute.TaskBuilder;

class ClearCacheActivity$1 implements View.OnClickListener {
    final ClearCacheActivity activity;

    ClearCacheActivity$1(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Each click builds and submits a fresh task.
        TaskBuilder.getInstance().execute(new ClearCacheActivity$1$1(this));
    }
}
