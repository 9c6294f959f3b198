/*
 * Task that attaches the fragment's current adapter to its multi-select presenter, so that
 * selection works on the list being shown.
 */
package com.cybezo.file.folderlist.folderpage;

class AllFolderFragmentClosure17 implements Runnable {
    final AllFolderFragment fragment;

    AllFolderFragmentClosure17(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.multiSelectManager.getMultiSelectPresenter().attachAdapter(fragment.getAdapter());
    }
}
