/*
 * Receives events about a NewOfflineItem kept offline: when it is added, completes, fails with an
 * exception, or is cancelled.
 */
package com.cybezo.file.folderlist.offline;

import com.cybezo.model.transfer.NewOfflineItem;

public interface IOfflineEventView {
    void onOfflineAdded(NewOfflineItem offlineItem);

    void onOfflineFailed(NewOfflineItem offlineItem, Exception e);

    void onOfflineCompleted(NewOfflineItem offlineItem);

    void onOfflineCancelled(NewOfflineItem offlineItem);
}
