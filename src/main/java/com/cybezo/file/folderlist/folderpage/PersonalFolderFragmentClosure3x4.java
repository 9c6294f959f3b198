/*
 * Task that passes a changed upload record to the personal fragment's adapter so the matching row
 * shows its new state.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.transfer.NewUploadRecord;

class PersonalFolderFragmentClosure3x4 implements Runnable {
    final PersonalFolderFragment fragment;
    final NewUploadRecord record;

    PersonalFolderFragmentClosure3x4(PersonalFolderFragment fragment, NewUploadRecord record) {
        this.fragment = fragment;
        this.record = record;
    }

    @Override
    public void run() {
        fragment.adapter.updateUploadRecord(record);
    }
}
