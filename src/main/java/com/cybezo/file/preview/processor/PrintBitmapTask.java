/*
 * Task that wraps a bitmap in an image print job. process builds the PrintJobData, onResult casts
 * it and passes it to onPrintDataReady, which posts a PrintDataRunnable to open printing, while
 * onError posts a PrintErrorRunnable instead. The volatile finished flag is what printBitmap
 * checks before starting another task, and every path here sets it to true.
 */
package com.cybezo.file.preview.processor;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.hp.mss.hpprint.model.ImagePrintItem;
import com.hp.mss.hpprint.model.PrintItem;
import com.hp.mss.hpprint.model.PrintJobData;
import com.hp.mss.hpprint.model.asset.ImageAsset;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

@RequiresApi(19)
class PrintBitmapTask extends BaseProcessable {
    final PrinterEventPresenter presenter;
    private final Bitmap bitmap;
    volatile boolean finished = true;

    PrintBitmapTask(PrinterEventPresenter presenter, Bitmap bitmap) {
        this.presenter = presenter;
        this.bitmap = bitmap;
    }

    @Override
    protected Object process(ProcessParam param) {
        return createPrintJob(param);
    }

    @Override
    protected void onError(Exception error) {
        // Base handling runs first; the error is then routed through the presenter so the message
        // shown depends on its type.
        super.onError(error);
        finished = true;
        presenter.runWhenStarted(new PrintErrorRunnable(this, error));
    }

    protected void onPrintDataReady(ProcessParam param, @NonNull PrintJobData printData) {
        finished = true;
        presenter.runWhenStarted(new PrintDataRunnable(this, printData));
    }

    @Override
    protected void onResult(ProcessParam param, @NonNull Object result) {
        onPrintDataReady(param, (PrintJobData) result);
    }

    protected PrintJobData createPrintJob(ProcessParam params) {
        finished = true;
        // Built before recycle() because recycling releases the bitmap's pixels; after this line
        // the bitmap must not be drawn again.
        ImageAsset asset = new ImageAsset(presenter.getPage().getBaseActivity(), bitmap, ImageAsset.MeasurementUnits.INCHES, bitmap.getWidth(), bitmap.getHeight());
        bitmap.recycle();
        ImagePrintItem printItem = new ImagePrintItem(PrintItem.ScaleType.CENTER, asset);
        return new PrintJobData(presenter.getPage().getBaseActivity(), printItem);
    }
}
