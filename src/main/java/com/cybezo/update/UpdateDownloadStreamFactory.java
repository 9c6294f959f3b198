/*
 * Supplies UpdateService's download manager with streams, creating a new DefaultDownloadStream for
 * each task it is given.
 */
package com.cybezo.update;

import com.bravilia.transfermanager.download.stream.DefaultDownloadStream;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;

class UpdateDownloadStreamFactory implements IDownloadStream.Factory {
    final UpdateService service;

    UpdateDownloadStreamFactory(UpdateService service) {
        this.service = service;
    }

    @Override
    public IDownloadStream create(IDownloadTask task) {
        return new DefaultDownloadStream(task);
    }
}
