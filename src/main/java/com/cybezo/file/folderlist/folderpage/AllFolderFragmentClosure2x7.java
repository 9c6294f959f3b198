/*
 * Task that asks the fragment's adapter to replace an upload record with the given file item. Both
 * values are captured when the task is made and used unchanged when it runs.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewUploadRecord;

class AllFolderFragmentClosure2x7 implements Runnable {
    final AllFolderFragment$2 listener;
    final FileItem fileItem;
    final NewUploadRecord record;

    AllFolderFragmentClosure2x7(AllFolderFragment$2 listener, FileItem fileItem, NewUploadRecord record) {
        this.listener = listener;
        this.fileItem = fileItem;
        this.record = record;
    }

    @Override
    public void run() {
        listener.fragment.adapter.replaceUploadRecord(fileItem, record);
    }
}
