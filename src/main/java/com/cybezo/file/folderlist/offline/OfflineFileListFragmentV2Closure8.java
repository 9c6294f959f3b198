/*
 * Runnable that turns on the fragment's pull-to-refresh spinner; touching the view needs the main
 * thread.
 */
package com.cybezo.file.folderlist.offline;

class OfflineFileListFragmentV2Closure8 implements Runnable {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2Closure8(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(true);
    }
}
