/*
 * Runs on the UI thread to drop the given items from the adapter, then ends loading as a
 * cache-sourced load, passing whether the list is now empty.
 */
package com.cybezo.file.folderlist.common;

import java.util.ArrayList;
import java.util.List;

class FileListNewFragment$2 implements Runnable {
    final FileListNewFragment fragment;
    final List items;

    FileListNewFragment$2(FileListNewFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.adapter.removeItems((List) this.items);
        fragment.finishLoading(true, fragment.adapter.isEmpty());
    }
}
