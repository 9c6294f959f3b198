/*
 * Task that reloads the upload records for the folder the fragment currently shows, reaching the
 * fragment through the listener.
 */
package com.cybezo.file.folderlist.folderpage;

class AllFolderFragmentClosure2x1 implements Runnable {
    final AllFolderFragment$2 listener;

    AllFolderFragmentClosure2x1(AllFolderFragment$2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.loadUploadRecords(listener.fragment.getFolderId());
    }
}
