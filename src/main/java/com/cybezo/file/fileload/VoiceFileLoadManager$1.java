/*
 * Supplies the download manager's stream factory: each download task passed to create is wrapped
 * in a plain DefaultDownloadStream.
 */
package com.cybezo.file.fileload;

import com.bravilia.transfermanager.download.stream.DefaultDownloadStream;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;

class VoiceFileLoadManager$1 implements IDownloadStream.Factory {
    final VoiceFileLoadManager manager;

    VoiceFileLoadManager$1(VoiceFileLoadManager voicefileloadmanager) {
        manager = voicefileloadmanager;
    }

    @Override
    public IDownloadStream create(IDownloadTask downloadTask) {
        // A new stream object is built on every call; none is reused across tasks.
        return new DefaultDownloadStream(downloadTask);
    }
}
