/*
 * Turns a subscription change into an update event on the processer's eventUpdate.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.file.folderlist.subscribe.ISubscribeView;
import com.cybezo.model.item.BaseItem;

class ItemEventProcesserClosure implements ISubscribeView {
    final ItemEventProcesser processer;

    ItemEventProcesserClosure(ItemEventProcesser processer) {
        this.processer = processer;
    }

    @Override
    public void onSubscribeChanged(BaseItem item, boolean subscribed) {
        // Subscribing and unsubscribing both report the item as updated. Nothing happens when no
        // eventUpdate is set.
        if(this.processer.eventUpdate != null) {
            this.processer.eventUpdate.onItemsUpdated(item);
        }
    }
}
