/*
 * A base class with empty bodies for every CreateItemInterface callback, so a listener overrides
 * only the results it handles. It is abstract although nothing in it is, so it must be subclassed.
 */
package com.cybezo.file.creatfolder.presenter;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

public abstract class SimpleCreateItemInterface implements CreateItemInterface {
    @Override
    public void onFolderCreated(FolderItem item, SpaceLocation location) {
    }

    @Override
    public void onFileCreated(FileItem item, SpaceLocation location, CreateType type) {
    }

    @Override
    public void onCreateFailed(Exception e, String name, CreateType type) {
    }
}
