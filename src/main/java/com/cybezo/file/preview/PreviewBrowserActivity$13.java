/*
 * Runnable that re-runs updateCurrentItem with the activity's current file, refreshing the title,
 * the bottom bar listener and its visibility after a bookmark event.
 */
package com.cybezo.file.preview;

import com.cybezo.model.bookmark.IBookMarkBean;

class PreviewBrowserActivity$13 implements Runnable {
    final PreviewBrowserActivity activity;
    final IBookMarkBean bookMarkBean;

    PreviewBrowserActivity$13(PreviewBrowserActivity activity, IBookMarkBean bookMarkBean) {
        this.activity = activity;
        this.bookMarkBean = bookMarkBean;
    }

    @Override
    public void run() {
        this.activity.updateCurrentItem(this.activity.getCurrentFileItem());
    }
}
