/*
 * Confirm handler for the action bar's right button: passes the click to VdsAgent, then asks the
 * activity to confirm the selection, which returns any chosen paths and closes the picker.
 */
package com.cybezo.file.filepicker;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class FilePickerActivity$3 implements android.view.View.OnClickListener {
    final FilePickerActivity activity;


    FilePickerActivity$3(FilePickerActivity filepickeractivity) {
        super();
        this.activity = filepickeractivity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.confirmSelection();
    }
}
