/*
 * Receives an updated list of offline items to show.
 */
package com.cybezo.file.folderlist.offline;

import com.cybezo.model.transfer.NewOfflineItem;

import java.util.List;

public interface IOfflineListView {
    void onItemsUpdated(List<NewOfflineItem> items);
}
