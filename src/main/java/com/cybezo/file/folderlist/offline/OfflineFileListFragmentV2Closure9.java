/*
 * Runnable that tells the fragment's adapter its whole data set changed, so the visible rows are
 * rebound.
 */
package com.cybezo.file.folderlist.offline;

class OfflineFileListFragmentV2Closure9 implements Runnable {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2Closure9(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
