/*
 * Runnable that AllFolderFragment.setItems posts to leave the page through the activity's back
 * handling when a result contains the folder being shown.
 */
package com.cybezo.file.folderlist.folderpage;

class AllFolderFragment$16 implements Runnable {
    final AllFolderFragment fragment;

    AllFolderFragment$16(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.getBaseActivity().onBackPressed();
    }
}
