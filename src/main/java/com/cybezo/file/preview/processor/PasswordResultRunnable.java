/*
 * Final step of password removal: unless the task was cancelled, it prints the resulting PDF and
 * closes the progress dialog.
 */
package com.cybezo.file.preview.processor;

import com.cybezo.ext.utils.SystemHelper;

class PasswordResultRunnable implements Runnable {
    final RemoveDecoderPasswordTask task;
    final String path;

    PasswordResultRunnable(RemoveDecoderPasswordTask task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public void run() {
        if (!task.isCancelled()) {
            // A missing file ends here, leaving the dialog open.
            if (!SystemHelper.fileExists(path)) return;
            PrinterEventPresenter.printPdf(task.presenter.getPage().getBaseActivity(), path);
            task.presenter.dismissProgress();
        }
    }
}
