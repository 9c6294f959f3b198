/*
 * Gives the UploadManager a new RandomFileProvider for each upload task; UploadHelper registers it
 * next to the HTTP processor factory, whose create method takes such a provider.
 */
package com.cybezo.io.upload;

import com.bravilia.transfermanager.upload.provider.IFileProvider;
import com.bravilia.transfermanager.upload.provider.RandomFileProvider;
import com.bravilia.transfermanager.upload.task.IUploadTask;

class RandomFileProviderFactory implements IFileProvider.Factory {

    final UploadHelper owner;

    RandomFileProviderFactory(UploadHelper owner) {
        this.owner = owner;
    }

    @Override
    public IFileProvider create(IUploadTask iUploadTask) {
        return new RandomFileProvider(iUploadTask);
    }
}
