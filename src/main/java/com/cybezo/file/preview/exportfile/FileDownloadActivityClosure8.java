/*
 * Runnable that starts the activity's file download under the chosen non-conflicting name,
 * reporting through a nested callback that can reach back to this task and its activity.
 */
package com.cybezo.file.preview.exportfile;

final class FileDownloadActivityClosure8 implements Runnable {
    final FileDownloadActivity activity;
    final String nonConflictingName;
    final String filePath;

    FileDownloadActivityClosure8(FileDownloadActivity activity, String nonConflictingName, String filePath) {
        this.activity = activity;
        this.nonConflictingName = nonConflictingName;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // fileItem and downloadUrl are read from the activity when this runs, not when it is
        // created.
        FileDownloadManager.getInstance().startDownload(activity.fileItem, nonConflictingName, activity.downloadUrl,
                new FileDownloadActivityClosure8x1(this));
    }
}
