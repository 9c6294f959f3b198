/*
 * Applies a batch of changed items on the UI thread, passing each through access$6700 to the
 * fragment's private updateItem, which hands it to the adapter; empty and loading states are left
 * as they are.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.baseutils.DataRunnable;
import com.cybezo.model.item.BaseItem;

import java.util.List;

class FileListNewFragment$3 extends DataRunnable<List<BaseItem>> {
    final FileListNewFragment fragment;

    FileListNewFragment$3(FileListNewFragment fragment, List items) {
        super(items);
        this.fragment = fragment;
    }

    @Override
    public void onData(List<BaseItem> fileItems) {
        for (BaseItem fileItem : fileItems) {
            FileListNewFragment.access$6700(fragment, fileItem);
        }
    }
}
