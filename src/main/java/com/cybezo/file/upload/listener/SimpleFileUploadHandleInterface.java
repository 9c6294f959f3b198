/*
 * Adapter for FileUploadHandleInterface whose five callbacks are all empty, so a subclass
 * overrides only those it needs; it also keeps the page passed at construction for their use.
 */
package com.cybezo.file.upload.listener;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;

import java.util.ArrayList;

public class SimpleFileUploadHandleInterface implements FileUploadHandleInterface {
    /**
     * Protected for subclasses; nothing in this class reads it.
     */
    protected final BasePageInterface pageInterface;

    public SimpleFileUploadHandleInterface(BasePageInterface pageInterface) {
        this.pageInterface = pageInterface;
    }

    @Override
    public void onPhotoTaken(String path) {
    }

    @Override
    public void onFilesSelected(ArrayList<FileItem> files) {
    }

    @Override
    public void onFolderSelected(SpaceLocation location) {
    }

    @Override
    public void onUploadFilesSelected(ArrayList<UploadFileBeen> files) {
    }

    @Override
    public void onOpenSpace(SpaceLocation location) {
    }
}
