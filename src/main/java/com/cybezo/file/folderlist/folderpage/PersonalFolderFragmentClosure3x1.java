/*
 * Task that reloads the upload records of the personal space root, using the static rootId rather
 * than the current folder.
 */
package com.cybezo.file.folderlist.folderpage;

class PersonalFolderFragmentClosure3x1 implements Runnable {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentClosure3x1(PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadUploadRecords(PersonalFolderFragment.rootId);
    }
}
