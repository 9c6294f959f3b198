/*
 * Inserts newly added items at the top of the adapter on the UI thread, then ends loading as a
 * cache-sourced load so the empty state matches the new item count.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.baseutils.DataRunnable;
import com.cybezo.model.item.BaseItem;

import java.util.List;

class FileListNewFragment$5 extends DataRunnable<List<BaseItem>> {
    final FileListNewFragment fragment;

    FileListNewFragment$5(FileListNewFragment fragment, List items) {
        super(items);
        this.fragment = fragment;
    }

    @Override
    public void onData(final List<BaseItem> list) {
        fragment.adapter.addItemsAtTop(list);
        fragment.finishLoading(true, fragment.adapter.isEmpty());
    }
}
