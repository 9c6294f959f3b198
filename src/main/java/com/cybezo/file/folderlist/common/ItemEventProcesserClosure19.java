/*
 * Observer for an unlock request that works like the lock observer. A successful response shows a
 * toast, clears the lock owner and the flag, takes the unlock permit away from a FileItem, and
 * stores the item through FileFolderService. Errors go to showError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

class ItemEventProcesserClosure19 extends SimpleObserver {
    final ItemEventProcesser processer;
    final BaseItem item;

    ItemEventProcesserClosure19(ItemEventProcesser processer, BaseItem item) {
        this.processer = processer;
        this.item = item;
    }

    public void handleUnlockResponse(DataTypes.SimpleResponse response) {
        // When success is false, the item keeps its lock state and no toast appears.
        if(response.success) {
            MessageToast.showToastText(this.processer.getContext2(), this.processer.getString2(R.string.file_has_unlocked));
            // Passing null clears the lock owner instead of setting a different user.
            item.setLock_user(null);
            item.locked = false;
            if(item instanceof FileItem) {
                ((FileItem) item).unlockPermit = false;
            }

            FileFolderService.getInstance().replace(item);
        }

    }

    @Override
    public void onError(Throwable e) {
        this.processer.showError(e);
    }

    @Override
    public void onNext(Object o) {
        this.handleUnlockResponse((DataTypes.SimpleResponse)o);
    }
}
