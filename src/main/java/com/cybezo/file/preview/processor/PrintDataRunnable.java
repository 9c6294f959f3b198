/*
 * Last step of bitmap printing: hands the prepared job to PrintUtil.print on the page's activity,
 * then closes the progress dialog.
 */
package com.cybezo.file.preview.processor;

import com.hp.mss.hpprint.model.PrintJobData;
import com.hp.mss.hpprint.util.PrintUtil;

class PrintDataRunnable implements Runnable {
    final PrintBitmapTask task;
    final PrintJobData data;

    PrintDataRunnable(PrintBitmapTask task, PrintJobData data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public void run() {
        PrintUtil.print(task.presenter.getPage().getBaseActivity(), data);
        task.presenter.dismissProgress();
    }
}
