/*
 * Callbacks for the result of creating a folder or a file; a failure reports the exception, the
 * requested name and the create type.
 */
package com.cybezo.file.creatfolder.presenter;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

/**
 * 新建文件夹/在线文档的结果回调
 */
public interface CreateItemInterface {
    void onFolderCreated(FolderItem item, SpaceLocation location);

    void onFileCreated(FileItem item, SpaceLocation location, CreateType type);

    void onCreateFailed(Exception e, String name, CreateType type);
}
