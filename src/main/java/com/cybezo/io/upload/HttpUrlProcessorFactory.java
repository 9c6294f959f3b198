/*
 * Supplies the UploadManager built in UploadHelper with an HttpUrlUploadProcessor for each upload
 * task, pairing that task with the file provider the manager passes in.
 */
package com.cybezo.io.upload;

import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor;
import com.bravilia.transfermanager.upload.processor.IUploadProcessor;
import com.bravilia.transfermanager.upload.provider.IFileProvider;
import com.bravilia.transfermanager.upload.task.IUploadTask;

import java.io.IOException;

class HttpUrlProcessorFactory implements IUploadProcessor.Factory {

    final UploadHelper owner;

    HttpUrlProcessorFactory(UploadHelper owner) {
        this.owner = owner;
    }

    /**
     * Builds a new processor on every call; an IOException thrown while building it goes back to
     * the manager.
     */
    @Override
    public IUploadProcessor create(
            IUploadTask uploadTask, IFileProvider fileProvider) throws IOException {
        return new HttpUrlUploadProcessor(uploadTask, fileProvider);
    }
}
