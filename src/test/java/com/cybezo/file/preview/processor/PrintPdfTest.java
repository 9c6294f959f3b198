/*
 * Protects a two-page PDF with a password, runs PrinterManager.removePassword on it and sends the
 * result through the HP print library. RecordingPrintManager replaces PrintManager.print, so the
 * job's PrintDocumentAdapter is kept rather than shown. The test then drives that adapter by hand,
 * layout first and write second, into a spooled file. Finally it checks that the spooled PDF opens
 * without a password and still has both pages.
 */
package com.cybezo.file.preview.processor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;

import com.hp.mss.hpprint.PrinterManager;
import com.hp.mss.hpprint.model.PDFPrintItem;
import com.hp.mss.hpprint.model.PrintItem;
import com.hp.mss.hpprint.model.PrintJobData;
import com.hp.mss.hpprint.model.asset.PDFAsset;
import com.hp.mss.hpprint.util.PrintUtil;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Printing a preview PDF: its password is removed, then the job goes to Android's print service, which is handed
 * the PDF itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintPdfTest.RecordingPrintManager.class)
public class PrintPdfTest {

    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static final List<PrintDocumentAdapter> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobs.add(documentAdapter);
            return null;
        }
    }

    @Test
    public void printsThePdfWithoutItsPassword() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File preview = new File(activity.getCacheDir(), "preview.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            // The second argument is the user password, the same one removePassword is given
            // below, so opening this saved file needs it.
            document.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
            document.save(preview);
        }
        File printDir = new File(activity.getCacheDir(), "print");
        printDir.mkdirs();
        // This file name becomes the print document's name, which the layout callback below
        // reports as "layout key-1".
        File printable = new File(printDir, "key-1");
        final List<Integer> progress = new ArrayList<>();
        new PrinterManager().removePassword(preview.getPath(), printable.getPath(), "secret", new PrinterManager.OnUpdateListener() {
            @Override
            public void onUpdate(int soFar, int total) {
                // Integer percentage of work done. The expected "[0, 100]" means exactly two
                // updates: one with soFar 0 and one with soFar equal to total.
                progress.add(soFar * 100 / total);
            }
        });
        assertEquals("[0, 100]", progress.toString());

        // as PrinterEventPresenter.printPdf does
        PDFAsset asset = new PDFAsset(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", printable), false);
        PDFPrintItem item = new PDFPrintItem(PrintItem.ScaleType.CENTER, asset);
        PrintJobData data = new PrintJobData(activity, item);
        data.addPrintItem(item);
        PrintUtil.print(activity, data);

        assertEquals(1, RecordingPrintManager.jobs.size());
        File spooled = new File(activity.getCacheDir(), "spooled.pdf");
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(spooled,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
        final List<String> events = new ArrayList<>();
        PrintDocumentAdapter adapter = RecordingPrintManager.jobs.get(0);
        // PrintDocumentAdapter expects layout before write. The old attributes, cancellation
        // signal and extras are all passed as null here.
        adapter.onLayout(null, new PrintAttributes.Builder().build(), null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                events.add("layout " + info.getName());
            }
        }, null);
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, null, new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFinished(PageRange[] pages) {
                events.add("written");
            }
        });
        // Closed before loading, so the spooled file is read only after the write has finished.
        destination.close();
        assertEquals("[layout key-1, written]", events.toString());
        // Opened with no password, so a successful load shows the encryption is gone, and a count
        // of two shows no page was lost.
        try (PDDocument spooledDocument = Loader.loadPDF(spooled)) {
            assertEquals(2, spooledDocument.getNumberOfPages());
        }
    }
}
