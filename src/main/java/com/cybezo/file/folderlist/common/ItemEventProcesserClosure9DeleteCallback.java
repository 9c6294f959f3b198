/*
 * Handles the result of deleting the owner's items. On success, it removes the items' bookmarks
 * and tells the list which items were removed. Failures go to showError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.item.BaseItem;

class ItemEventProcesserClosure9DeleteCallback implements ItemOperatorHelper.OnItemOperatorCallback<DataTypes.SimpleResponse> {
    final ItemEventProcesserClosure9 owner;

    ItemEventProcesserClosure9DeleteCallback(ItemEventProcesserClosure9 owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(DataTypes.SimpleResponse response) {
        // Both eventUpdate and pageInterface must be set. If either is null, neither the bookmarks
        // nor the list are updated.
        if(this.owner.processer.eventUpdate != null && this.owner.processer.pageInterface != null) {
            BookMarkService.getInstance().deleteBaseItems(this.owner.items);
            // The array is sized to the list, so toArray fills it in place and passes it as the
            // removed items.
            this.owner.processer.eventUpdate.onItemsRemoved((BaseItem[])this.owner.items.toArray(new BaseItem[this.owner.items.size()]));
        }

    }

    @Override
    public void onError(Exception e) {
        this.owner.processer.showError((Throwable) e);
    }
}
