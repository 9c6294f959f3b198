/*
 * Task that redraws every row of the personal fragment's adapter.
 */
package com.cybezo.file.folderlist.folderpage;

class PersonalFolderFragmentClosure3x6 implements Runnable {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentClosure3x6(PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
