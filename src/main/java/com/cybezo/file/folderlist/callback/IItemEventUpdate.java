/*
 * Callback through which a page learns that items were added, updated or removed, possibly several
 * per call.
 */
package com.cybezo.file.folderlist.callback;

import com.cybezo.model.item.BaseItem;

/**
 * 条目被新建、修改、删除后通知页面刷新
 */
public interface IItemEventUpdate {
    void onItemsAdded(BaseItem... items);

    void onItemsUpdated(BaseItem... items);

    void onItemsRemoved(BaseItem... items);
}
