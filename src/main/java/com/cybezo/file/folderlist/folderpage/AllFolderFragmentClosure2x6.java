/*
 * Task that redraws every row of the fragment's adapter, reaching it through the listener.
 */
package com.cybezo.file.folderlist.folderpage;

class AllFolderFragmentClosure2x6 implements Runnable {
    final AllFolderFragment$2 listener;

    AllFolderFragmentClosure2x6(AllFolderFragment$2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
