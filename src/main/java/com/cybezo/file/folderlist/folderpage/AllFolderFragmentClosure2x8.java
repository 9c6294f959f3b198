/*
 * Task that shows or hides the fragment's empty state depending on whether its adapter currently
 * holds items.
 */
package com.cybezo.file.folderlist.folderpage;

class AllFolderFragmentClosure2x8 implements Runnable {
    final AllFolderFragment$2 listener;

    AllFolderFragmentClosure2x8(AllFolderFragment$2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.setEmpty(listener.fragment.adapter.isEmpty());
    }
}
