/*
 * Click handler for upload record rows: a failed upload is put back on the upload queue, a
 * succeeded one opens a preview of its file, and rows in any other state ignore the click.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.SpaceType;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;

class AllFolderFragment$6 implements ItemClickListener<NewUploadRecord> {
    final AllFolderFragment fragment;

    AllFolderFragment$6(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, NewUploadRecord newUploadRecord, int t) {
        if (newUploadRecord.getState().equals(UploadState.failed)) {
            UploadHelper.instance.enqueueRecord(newUploadRecord);
        } else if (newUploadRecord.getState().equals(UploadState.succeed)) {
            // The preview uses the FileItem held on the record itself, not a lookup by
            // target_file_id.
            fragment.itemEventProcessor.previewFile(newUploadRecord.fileItem, new SpaceType(Type.all).getDbType());
        }
    }
}
