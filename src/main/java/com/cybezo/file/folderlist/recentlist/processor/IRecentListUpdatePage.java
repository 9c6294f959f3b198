/*
 * Callback a page implements to react once the recent list is cleared.
 */
package com.cybezo.file.folderlist.recentlist.processor;

public interface IRecentListUpdatePage {
    void onRecentListCleared();
}
