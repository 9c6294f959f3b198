/*
 * Mark-as-recent result view for PreviewBrowserActivity: success is ignored. A failure goes to
 * onFileError, which removes the item and warns the user when the error is not-found or
 * access-denied.
 */
package com.cybezo.file.preview;

import com.cybezo.file.folderlist.recentlist.processor.IMarkasRecent;
import com.cybezo.model.item.FileItem;

class PreviewBrowserActivity$3 implements IMarkasRecent {
    final PreviewBrowserActivity activity;

    PreviewBrowserActivity$3(PreviewBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMarkRecentDone(FileItem item) {
    }

    @Override
    public void onMarkRecentFailed(FileItem item, Exception exception) {
        this.activity.onFileError(item, exception);
    }
}
