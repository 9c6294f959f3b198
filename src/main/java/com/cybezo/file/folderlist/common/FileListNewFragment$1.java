/*
 * Forwards a pull-to-refresh gesture to the fragment, asking loadData to keep its parameters and
 * request from the server.
 */
package com.cybezo.file.folderlist.common;

import android.support.v4.widget.SwipeRefreshLayout;

class FileListNewFragment$1 implements SwipeRefreshLayout.OnRefreshListener {
    final FileListNewFragment fragment;

    FileListNewFragment$1(FileListNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.loadData(false, true);
    }
}
