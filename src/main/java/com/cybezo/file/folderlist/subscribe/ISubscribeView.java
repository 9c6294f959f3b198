/*
 * Told when an item's subscription state changes, with the new state.
 */
package com.cybezo.file.folderlist.subscribe;

import com.cybezo.model.item.BaseItem;

public interface ISubscribeView {
    void onSubscribeChanged(BaseItem item, boolean subscribed);
}
