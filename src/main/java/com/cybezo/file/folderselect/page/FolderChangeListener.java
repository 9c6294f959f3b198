/*
 * Narrows the create-item callbacks to one hook. onFolderCreated drops the created folder and
 * forwards only its location to onFolderChanged, which subclasses must implement.
 */
package com.cybezo.file.folderselect.page;

import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

/**
 * 选择页里新建了文件夹，当前位置的内容需要刷新
 */
public abstract class FolderChangeListener extends SimpleCreateItemInterface {
    public abstract void onFolderChanged(SpaceLocation location);

    @Override
    public void onFolderCreated(FolderItem item, SpaceLocation location) {
        onFolderChanged(location);
    }
}
