/*
 * Task that passes a changed upload record to the adapter so its row shows the new state, reaching
 * the adapter through the listener's fragment.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.transfer.NewUploadRecord;

class AllFolderFragmentClosure2x4 implements Runnable {
    final AllFolderFragment$2 listener;
    final NewUploadRecord record;

    AllFolderFragmentClosure2x4(AllFolderFragment$2 listener, NewUploadRecord record) {
        this.listener = listener;
        this.record = record;
    }

    @Override
    public void run() {
        listener.fragment.adapter.updateUploadRecord(record);
    }
}
