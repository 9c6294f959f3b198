/*
 * Runnable carrying one progress snapshot, downloaded and total bytes, to the download activity's
 * progress holder.
 */
package com.cybezo.file.preview.exportfile;

final class FileDownloadActivityClosure8x1x1 implements Runnable {
    final FileDownloadActivityClosure8x1 callBack;
    final long downloadSize;
    final long totalSize;

    FileDownloadActivityClosure8x1x1(FileDownloadActivityClosure8x1 callBack, long downloadSize, long totalSize) {
        this.callBack = callBack;
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        // A null holder means this progress update is dropped.
        if (callBack.task.activity.progressHolder != null) {
            callBack.task.activity.progressHolder.updateProgress(downloadSize, totalSize);
        }
    }
}
