/*
 * Receives the download events for one task and forwards them to that task's FileDownloadActivity.
 * Progress goes to the UI thread; failure shows the error, success saves a record and opens the
 * file, and cancel finishes the activity, with each outcome setting the success flag.
 */
package com.cybezo.file.preview.exportfile;

import java.io.File;

class FileDownloadActivityClosure8x1 implements FileDownloadManager.CallBack {
    final FileDownloadActivityClosure8 task;

    FileDownloadActivityClosure8x1(final FileDownloadActivityClosure8 task) {
        this.task = task;
    }

    @Override
    public void onProgress(final long totalSize, final long downloadSize) {
        // The runnable is given the downloaded size before the total size, the reverse of this
        // method's parameter order.
        this.task.activity.runOnUiThread(new FileDownloadActivityClosure8x1x1(this, downloadSize, totalSize));
    }

    @Override
    public void onFailed(final Exception ex) {
        FileDownloadActivity.access$7000(this.task.activity, ex);
        this.task.activity.downloadSucceeded = false;
    }

    @Override
    public void onSuccess(final String savedFileName) {
        // Uses the path held by the task and the actual file name, not the savedFileName argument.
        // When no file exists there, no record is saved and the flag is left unchanged.
        final File f = new File(task.filePath);
        if (f.exists()) {
            final Record record = new Record();
            record.id = this.task.activity.fileItem.id;
            record.file_version_key = this.task.activity.fileItem.getFile_version_key();
            record.name = this.task.activity.fileItem.name;
            record.save_name = f.getName();
            record.modify_time = f.lastModified();
            record.url = this.task.activity.downloadUrl;
            FileDownloadManager.getInstance().saveRecord(record);
            FileDownloadActivity.access$7100(this.task.activity, this.task.filePath);
            this.task.activity.downloadSucceeded = true;
        }
    }

    @Override
    public void onCancel() {
        this.task.activity.onDownloadFinished();
        this.task.activity.downloadSucceeded = false;
    }
}
