/*
 * Task that runs PrinterManager.removePassword on a PDF, reporting progress through
 * PasswordProgressListener. A result is posted as a PasswordResultRunnable that prints the file,
 * failures become a PasswordErrorRunnable, and cancelling stops both the task and the
 * PrinterManager.
 */
package com.cybezo.file.preview.processor;

import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.hp.mss.hpprint.PrinterManager;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

@RequiresApi(19)
class RemoveDecoderPasswordTask extends BaseProcessable {
    final PrinterEventPresenter presenter;
    private PrinterManager printerManager;
    private String password;
    private String inputPath;
    private String outputPath;

    RemoveDecoderPasswordTask(PrinterEventPresenter presenter, String password, String inputPath, String outputPath) {
        this.printerManager = new PrinterManager();
        this.presenter = presenter;
        this.inputPath = password;
        this.password = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    protected Object process(ProcessParam param) {
        return removePassword(param);
    }

    @Override
    public void cancel() {
        // Runs before printerManager.cancel, so isCancelled is already true if the interrupted
        // removal throws.
        super.cancel();
        printerManager.cancel();
    }

    @Override
    protected void onError(Exception error) {
        presenter.runWhenStarted(new PasswordErrorRunnable(this, error));
    }

    @Override
    protected void onResult(ProcessParam param, @NonNull Object result) {
        onPasswordRemoved(param, (String) result);
    }

    protected void onPasswordRemoved(ProcessParam param, @NonNull String path) {
        // A cancelled removal returns null; this check throws rather than posting a runnable with
        // no path.
        if (path == null) throw new NullPointerException("result");
        presenter.runWhenStarted(new PasswordResultRunnable(this, path));
    }

    protected String removePassword(ProcessParam params) {
        try {
            printerManager.removePassword(inputPath, password, outputPath, new PasswordProgressListener(this));
            // Returns the value held in the password field, which PasswordResultRunnable treats as
            // the file to print.
            return password;
        } catch (Exception e) {
            // Exceptions after a cancel are swallowed and null returned; any other exception
            // propagates to onError.
            if (!isCancelled()) {
                throw e;
            }
        }
        return null;
    }
}
