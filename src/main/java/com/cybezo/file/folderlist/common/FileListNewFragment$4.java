/*
 * Task that replaces the fragment's adapter contents with a loaded list and then ends the loading
 * state.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

class FileListNewFragment$4 implements Runnable {
    final FileListNewFragment fragment;
    final ArrayList<BaseItem> items;

    FileListNewFragment$4(FileListNewFragment fragment, ArrayList<BaseItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.adapter.resetItems(items, false);
        // Runs after resetItems so that the empty flag passed here reflects the new items.
        fragment.finishLoading(false, fragment.adapter.isEmpty());
    }
}
