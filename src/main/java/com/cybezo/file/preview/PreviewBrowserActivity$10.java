/*
 * Runnable that shows a failure-type loading notice with the update-failed text;
 * PreviewBrowserActivity posts it to the UI thread from onUpdateFail.
 */
package com.cybezo.file.preview;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.file.R;

class PreviewBrowserActivity$10 implements Runnable {
    final PreviewBrowserActivity activity;

    PreviewBrowserActivity$10(PreviewBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoadingBuilder.builder().setContent(this.activity.getString(R.string.update_fail)).setType(LoadingBuilder.Type.fail).build().show(this.activity.getSupportFragmentManager());
    }
}
