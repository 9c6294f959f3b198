// Stand-in for the HP mobile print SDK's PrintUtil (not served): hands the job to Android's own PrintManager (a PDF
// is written to the print service as it is; an image goes through the support library's PrintHelper).
package com.hp.mss.hpprint.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.v4.print.PrintHelper;

import com.hp.mss.hpprint.model.PrintItem;
import com.hp.mss.hpprint.model.PrintJobData;
import com.hp.mss.hpprint.model.asset.ImageAsset;
import com.hp.mss.hpprint.model.asset.PDFAsset;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintUtil {

    public static void print(Activity activity, PrintJobData data) {
        PrintItem item = data.getPrintItems().get(0);
        if (item.getAsset() instanceof ImageAsset) {
            ImageAsset asset = (ImageAsset) item.getAsset();
            PrintHelper helper = new PrintHelper(activity);
            helper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            try {
                helper.printBitmap(asset.getFile().getName(), Uri.fromFile(asset.getFile()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        Uri uri = ((PDFAsset) item.getAsset()).getUri();
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(uri.getLastPathSegment(), new PdfAdapter(activity, uri), null);
    }

    private static class PdfAdapter extends PrintDocumentAdapter {
        private final Context context;
        private final Uri uri;

        PdfAdapter(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(uri.getLastPathSegment())
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                callback.onWriteFailed(e.getMessage());
            }
        }
    }
}
