/*
 * Creation callback. A new file or folder is handed to the processer's eventUpdate listener so
 * that the list shows it, and a new file is then opened for preview.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

class ItemEventProcesserClosure2 extends SimpleCreateItemInterface {
    final ItemEventProcesser processer;

    ItemEventProcesserClosure2(ItemEventProcesser processer) {
        this.processer = processer;
    }

    @Override
    public void onFileCreated(FileItem item, SpaceLocation location, CreateType type) {
        // eventUpdate may be null, and then the item is added to no list, though the preview still
        // runs.
        if(this.processer.eventUpdate != null) {
            this.processer.eventUpdate.onItemsAdded(item);
        }

        // The second argument is passed to previewFile as null.
        this.processer.previewFile(item, (String) null);
    }

    @Override
    public void onFolderCreated(FolderItem item, SpaceLocation location) {
        // Folders are only added to the list and are not opened.
        if(this.processer.eventUpdate != null) {
            this.processer.eventUpdate.onItemsAdded(item);
        }

    }
}
