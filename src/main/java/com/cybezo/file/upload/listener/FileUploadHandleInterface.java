/*
 * Receives the results of upload choices: a photo path, a list of FileItem or UploadFileBeen, or a
 * SpaceLocation that was selected or opened.
 */
package com.cybezo.file.upload.listener;

import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;

import java.util.ArrayList;

public interface FileUploadHandleInterface {
    void onPhotoTaken(String path);

    void onFilesSelected(ArrayList<FileItem> files);

    void onFolderSelected(SpaceLocation location);

    void onUploadFilesSelected(ArrayList<UploadFileBeen> files);

    void onOpenSpace(SpaceLocation location);
}
