// Stand-in for the HP mobile print SDK's PrinterManager (com.hp.mss.hpprint, not served): removes a preview PDF's
// password before printing, handing the work to the served PDFBox.
package com.hp.mss.hpprint;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PrinterManager {
    private volatile boolean cancelled;

    public interface OnUpdateListener {
        void onUpdate(int soFar, int total);
    }

    // Writes the PDF at inputPath, opened with password (none when null), to outputPath without any protection.
    public void removePassword(String inputPath, String outputPath, String password, OnUpdateListener listener) {
        cancelled = false;
        try (PDDocument document = Loader.loadPDF(new File(inputPath), password == null ? "" : password)) {
            int pages = document.getNumberOfPages();
            listener.onUpdate(0, pages);
            if (cancelled) {
                throw new IllegalStateException("cancelled");
            }
            document.setAllSecurityToBeRemoved(true);
            document.save(new File(outputPath));
            listener.onUpdate(pages, pages);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
