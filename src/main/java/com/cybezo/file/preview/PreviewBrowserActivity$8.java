/*
 * Runnable posted from onUpdateStart that shows a loading notice with the updating-file text;
 * PreviewBrowserActivity$9 and onUpdateFinished later dismiss it.
 */
package com.cybezo.file.preview;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.file.R;

class PreviewBrowserActivity$8 implements Runnable {
    final PreviewBrowserActivity activity;

    PreviewBrowserActivity$8(PreviewBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoadingBuilder.builder().setContent(this.activity.getString(R.string.updating_file)).build().show(this.activity.getSupportFragmentManager());
    }
}
