/*
 * Task that calls the fragment's onActionLayoutCreated with actionLayoutManager4, using the value
 * that field holds when the task runs.
 */
package com.cybezo.file.folderlist.folderpage;

class PersonalFolderFragmentClosure4 implements Runnable {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentClosure4(PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onActionLayoutCreated(fragment.actionLayoutManager4);
    }
}
