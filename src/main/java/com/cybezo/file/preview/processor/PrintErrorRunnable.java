/*
 * Routes a bitmap print failure to handleException, which chooses the error message and failure
 * event by exception type.
 */
package com.cybezo.file.preview.processor;

class PrintErrorRunnable implements Runnable {
    final PrintBitmapTask task;
    final Exception error;

    PrintErrorRunnable(PrintBitmapTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.presenter.handleException(error);
    }
}
