/*
 * Observer for a lock request on one item. On a successful SimpleResponse, it shows a toast,
 * records the current user as the lock owner, sets the locked flag, grants a FileItem the unlock
 * permit, and writes the item to FileFolderService. Errors go to showError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

class ItemEventProcesserClosure18 extends SimpleObserver {
    final ItemEventProcesser processer;
    final BaseItem item;

    ItemEventProcesserClosure18(ItemEventProcesser processer, BaseItem item) {
        this.processer = processer;
        this.item = item;
    }

    public void handleLockResponse(DataTypes.SimpleResponse response) {
        // A response with success false changes nothing and shows no message.
        if(response.success) {
            MessageToast.showToastText(this.processer.getContext2(), this.processer.getString2(R.string.file_has_locked));
            item.setLock_user(AppDataCache.getUserInfo());
            item.locked = true;
            if(item instanceof FileItem) {
                ((FileItem) item).unlockPermit = true;
            }

            // replace runs after all the fields are set, so the stored item holds the owner and
            // the flags together.
            FileFolderService.getInstance().replace(item);
        }

    }

    @Override
    public void onError(Throwable e) {
        this.processer.showError(e);
    }

    @Override
    public void onNext(Object o) {
        // Every emitted value is cast to SimpleResponse, and any other type fails here.
        this.handleLockResponse((DataTypes.SimpleResponse)o);
    }
}
