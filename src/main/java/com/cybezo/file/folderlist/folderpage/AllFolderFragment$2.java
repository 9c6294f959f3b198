/*
 * Upload listener that AllFolderFragment registers with UploadHelper in onResume and removes in
 * onStop. Each callback hands its work to a closure run through fragment.runOnUiThread. Progress,
 * start, pause and cancel pass the record along; added and failed pass only the listener. A
 * success first looks up the uploaded file in FileFolderService.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.ext.AppDebug;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewUploadRecord;

class AllFolderFragment$2 extends SimpleUploadListener {
    final AllFolderFragment fragment;

    AllFolderFragment$2(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUploadAdded(NewUploadRecord uploadRecord) {
        fragment.runOnUiThread(new AllFolderFragmentClosure2x1(this));
    }

    @Override
    public void onUploadProgress(NewUploadRecord uploadRecord) {
        fragment.runOnUiThread(new AllFolderFragmentClosure2x2(this, uploadRecord));
    }

    @Override
    public void onUploadStarted(NewUploadRecord uploadRecord) {
        fragment.runOnUiThread(new AllFolderFragmentClosure2x3(this, uploadRecord));
    }

    @Override
    public void onUploadPaused(NewUploadRecord uploadRecord) {
        fragment.runOnUiThread(new AllFolderFragmentClosure2x4(this, uploadRecord));
    }

    @Override
    public void onUploadCancelled(NewUploadRecord uploadRecord) {
        fragment.runOnUiThread(new AllFolderFragmentClosure2x5(this, uploadRecord));
    }

    @Override
    public void onUploadSucceed(NewUploadRecord uploadRecord) {
        // -1 means the record has no server file id, so there is nothing to look up.
        if (uploadRecord.target_file_id != -1) {
            // The lookup runs on the callback's thread, so only the resulting FileItem is handed
            // to the UI closure.
            FileItem fileItem = FileFolderService.getInstance().queryByFileid(uploadRecord.target_file_id);
            AppDebug.debug(fragment.getPageTitle(), "============================>>>>>>>>>>>>>> fileItem " + fileItem);
            // With no cached file, only the closure posted below runs.
            if (fileItem != null) {
                fragment.runOnUiThread(new AllFolderFragmentClosure2x7(this, fileItem, uploadRecord));
            }
        }
        // Posted for every success, including records with no target id or no cached file.
        fragment.runOnUiThread(new AllFolderFragmentClosure2x8(this));
    }

    @Override
    public void onUploadFailed(NewUploadRecord uploadRecord, Exception exception) {
        // The exception is dropped; AllFolderFragmentClosure2x6 receives only the listener.
        fragment.runOnUiThread(new AllFolderFragmentClosure2x6(this));
    }
}
