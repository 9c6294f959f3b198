/*
 * Upload callback handed to the page's FileUploadPresenter: when a photo is taken, it queues an
 * upload of that photo into the folder the fragment shows and records an analytics event.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.UploadFileBeen;

class AllFolderFragment$1 extends SimpleFileUploadHandleInterface {
    final AllFolderFragment fragment;

    AllFolderFragment$1(AllFolderFragment fragment, BasePageInterface basePageInterface) {
        super(basePageInterface);
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTaken(String uri) {
        // The folder id is read when the callback fires, and the photo uri is wrapped as-is in an
        // UploadFileBeen for UploadHelper.
        UploadHelper.instance.addUploadTask(fragment.getFolderId(), new UploadFileBeen(uri));
        AnalysisManager.trackEvent(fragment.getBaseActivity(), EventType.SendRequest_upload_photo);
    }
}
