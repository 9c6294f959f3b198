/*
 * View callback that asks for one FileItem to be previewed.
 */
package com.cybezo.file.folderlist.folderpage.mvp;

import com.cybezo.model.item.FileItem;

public interface IJumpPreviewView {
    void previewFileItem(FileItem item);
}
