/*
 * Builds a two-page PDF in memory with PDFBox, the second page with its left half filled, and
 * opens it through PreviewJobsTest. It then taps just right of the scroll handle's centre and
 * checks the page counter and two pixels of the second page's rendered bitmap. waitFor drives the
 * main looper between polls, so posted work runs; pageBitmap reads a page's bitmap out of the
 * RecyclerView, or null while it is not ready.
 */
package com.cybezo.decoder.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;


import com.cybezo.AppLauncher;
import com.cybezo.file.preview.PreviewJobsTest;
import com.cybezo.stubserver.CybezoServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * A two-page PDF in Personal files opens, tapped from the launcher's Files tab, in the vertical PDF preview, its pages render through the pdfium stand-in, and the page
 * bar pages to page 2.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfPreviewTest {

    @Test
    public void opensATwoPagePdfAndPagesToPageTwo() throws Exception {
        // The PDF exists only as bytes, handed over as the file's contents.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            // The first page stays blank.
            document.addPage(new PDPage());
            PDPage dark = new PDPage();
            document.addPage(dark);
            try (PDPageContentStream content = new PDPageContentStream(document, dark)) {
                // No colour is set, so the fill uses the PDF default of black. The rectangle spans
                // the full height and half the width from the origin.
                content.addRect(0, 0, dark.getMediaBox().getWidth() / 2, dark.getMediaBox().getHeight()); // its left half
                content.fill();
            }
            document.save(pdf);
        }
        CybezoServer server = AppLauncher.startServer();
        // Final and assigned inside try so the lambdas below can capture it; the server is stopped
        // in finally even if opening fails.
        final VerticalPDFFragment fragment;
        try {
            fragment = (VerticalPDFFragment) PreviewJobsTest.openFromPersonalFiles(server, "two.pdf", pdf.toByteArray());
        } finally {
            server.stop();
        }
        waitFor(() -> fragment.getPreviewType() == 2);

        // Tap at 2 px right of the handle's horizontal centre, at mid-height.
        tap(fragment.scrollHandle, fragment.scrollHandle.getWidth() / 2f + 2);
        // Adapter position 1 is the second page.
        waitFor(() -> pageBitmap(fragment.pdfView, 1) != null);
        AppLauncher.show(fragment.getActivity(), "pdf");

        assertEquals(" 2 / 2 ", fragment.pageNumberText.getText().toString());
        Bitmap page2 = pageBitmap(fragment.pdfView, 1);
        // Samples the centres of the left (filled) and right (unfilled) halves, which must be
        // exactly black and exactly white.
        assertEquals(Color.BLACK, page2.getPixel(page2.getWidth() / 4, page2.getHeight() / 2));
        assertEquals(Color.WHITE, page2.getPixel(page2.getWidth() * 3 / 4, page2.getHeight() / 2));
    }

    /**
     * Returns null while the holder for that position is unbound or its ImageView does not yet
     * hold a BitmapDrawable, so waitFor can keep polling. Each item view is cast to ImageView.
     */
    private static Bitmap pageBitmap(RecyclerView pdfView, int page) {
        RecyclerView.ViewHolder holder = pdfView.findViewHolderForAdapterPosition(page);
        if (holder == null || !(((ImageView) holder.itemView).getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) ((ImageView) holder.itemView).getDrawable()).getBitmap();
    }

    /**
     * Up to 500 polls, each idling the main looper then sleeping 10 ms (at least 5 s in total).
     * The final assertTrue rechecks, so a condition still false fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Down and up share one timestamp and position, making a zero-length tap at mid-height with
     * meta state 0.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }
}
