/*
 * New-version listener that, once the update is confirmed, starts updating the captured file item
 * through the activity's event processor with a null second argument.
 */
package com.cybezo.file.preview;

import com.cybezo.file.preview.processor.NewVersionFoundListener;
import com.cybezo.model.item.FileItem;

class PreviewBrowserActivity$5$1 implements NewVersionFoundListener {
    final PreviewBrowserActivity$5 owner;
    final FileItem item;

    PreviewBrowserActivity$5$1(PreviewBrowserActivity$5 owner, FileItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onUpdateConfirmed() {
        this.owner.activity.eventProcessor.startUpdate(item, null);
    }
}
