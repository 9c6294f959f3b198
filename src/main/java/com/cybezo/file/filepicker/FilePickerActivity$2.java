/*
 * Cancel handler for the picker's back button: passes the click to VdsAgent, then finishes the
 * activity without setting a result, which also plays its exit animation.
 */
package com.cybezo.file.filepicker;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class FilePickerActivity$2 implements android.view.View.OnClickListener {
    final FilePickerActivity activity;


    FilePickerActivity$2(FilePickerActivity filepickeractivity) {
        super();
        this.activity = filepickeractivity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.finish();
    }
}
