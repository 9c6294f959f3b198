/*
 * Task that shows the fragment's access-failed dialog when it runs.
 */
package com.cybezo.file.folderlist.folderpage;

class AllFolderFragmentClosure10 implements Runnable {
    final AllFolderFragment fragment;

    AllFolderFragmentClosure10(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showAccessFailedDialog();
    }
}
