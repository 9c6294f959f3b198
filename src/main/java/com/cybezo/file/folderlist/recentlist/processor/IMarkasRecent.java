package com.cybezo.file.folderlist.recentlist.processor;

import com.cybezo.model.item.FileItem;

/**
 * Told when marking a file as recently used is done or failed.
 */
public interface IMarkasRecent {
    void onMarkRecentDone(FileItem item);

    void onMarkRecentFailed(FileItem item, Exception exception);
}
