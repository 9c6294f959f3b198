// Stand-in for pdfium-android's PdfiumCore (com.shockwave.pdfium, served as an aar whose native library can't
// load under Robolectric): opens, measures and renders PDF pages, handing the work to the served PDFBox.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    /** Opens the PDF read from fd; password is the user password of an encrypted one (null when none). */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            byte[] data = new byte[(int) fd.getStatSize()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new PdfDocument(Loader.loadPDF(data, password == null ? "" : password));
        }
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // This stub returns the page index itself and opens nothing. Pdfium opens the page
        // natively and returns a handle to it. Here the other calls take the page index directly.
        return pageIndex;
    }

    /** The page's size in points, as shown (rotation applied). */
    public Size getPageSize(PdfDocument doc, int pageIndex) {
        PDRectangle box = doc.document.getPage(pageIndex).getCropBox();
        int rotation = doc.document.getPage(pageIndex).getRotation();
        int width = Math.round(box.getWidth());
        int height = Math.round(box.getHeight());
        return rotation % 180 == 0 ? new Size(width, height) : new Size(height, width);
    }

    /** Draws the page scaled to drawSizeX x drawSizeY with its top left corner at (startX, startY) of bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Size pageSize = getPageSize(doc, pageIndex);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setBackground(Color.WHITE); // renderPageToGraphics clears the page with it
        graphics.translate(startX, startY);
        try {
            // renderAnnot is ignored here, while pdfium passes it to its native renderer to choose
            // whether annotations are drawn.
            doc.renderer.renderPageToGraphics(pageIndex, graphics,
                    (float) drawSizeX / pageSize.getWidth(), (float) drawSizeY / pageSize.getHeight());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** The page's links to an uri or to another page of the document */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        try {
            for (PDAnnotation annotation : doc.document.getPage(pageIndex).getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink)) continue;
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                PDRectangle r = link.getRectangle();
                RectF bounds = new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
                PDDestination destination = link.getDestination();
                if (destination == null && link.getAction() instanceof PDActionGoTo) {
                    destination = ((PDActionGoTo) link.getAction()).getDestination();
                }
                if (link.getAction() instanceof PDActionURI) {
                    links.add(new PdfDocument.Link(bounds, null, ((PDActionURI) link.getAction()).getURI()));
                } else if (destination instanceof PDPageDestination) {
                    links.add(new PdfDocument.Link(bounds, ((PDPageDestination) destination).retrievePageNumber(), null));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return links;
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
        }
    }
}
