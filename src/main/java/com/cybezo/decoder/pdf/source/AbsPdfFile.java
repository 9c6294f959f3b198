package com.cybezo.decoder.pdf.source;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseBooleanArray;

import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * An opened PDF document: its pages (all, or the user's selection of them), their sizes, and their rendering
 */
public abstract class AbsPdfFile {
    protected PdfiumCore pdfiumCore;
    protected PdfDocument pdfDocument;
    /** the document pages shown, in order; null shows them all */
    private int[] originalUserPages;
    protected int pagesCount;
    protected List<Size> originalSizes = new ArrayList<>();
    private final SparseBooleanArray openedPages = new SparseBooleanArray();
    private final SparseBooleanArray errorPages = new SparseBooleanArray();

    public AbsPdfFile(PdfiumCore pdfiumCore, PdfDocument document, int[] pageNums) {
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = document;
        this.originalUserPages = pageNums;
        this.pagesCount = pageNums != null ? pageNums.length : pdfiumCore.getPageCount(document);
    }

    public int getPageCount() {
        return pagesCount;
    }

    /** The document page shown at userPage, -1 when there is none */
    public int documentPage(int userPage) {
        int documentPage = originalUserPages != null
                ? (userPage >= 0 && userPage < originalUserPages.length ? originalUserPages[userPage] : -1)
                : userPage;
        if (documentPage < 0 || documentPage >= pdfiumCore.getPageCount(pdfDocument)) {
            return -1;
        }
        return documentPage;
    }

    public boolean openPage(int pageIndex) throws PageRenderingException {
        int docPage = documentPage(pageIndex);
        if (docPage < 0) {
            return false;
        }
        synchronized (openedPages) {
            if (openedPages.get(docPage)) {
                return false;
            }
            try {
                pdfiumCore.openPage(pdfDocument, docPage);
                openedPages.put(docPage, true);
                return true;
            } catch (Exception e) {
                errorPages.put(docPage, true);
                throw new PageRenderingException(pageIndex, e);
            }
        }
    }

    public boolean pageHasError(int pageIndex) {
        return errorPages.get(documentPage(pageIndex), false);
    }

    public Size getOriginalPageSize(int pageIndex) {
        int docPage = documentPage(pageIndex);
        return docPage < 0 ? new Size(0, 0) : pdfiumCore.getPageSize(pdfDocument, docPage);
    }

    /** The page's links, their bounds in page points (origin bottom left) */
    public List<PdfDocument.Link> getPageLinks(int pageIndex) {
        return pdfiumCore.getPageLinks(pdfDocument, documentPage(pageIndex));
    }

    /** The page's bounds when drawn height pixels high */
    public Rect getScaledPageBounds(int pageIndex, int height) {
        Size size = getOriginalPageSize(pageIndex);
        int width = size.getHeight() == 0 ? 0 : Math.round((float) height * size.getWidth() / size.getHeight());
        return new Rect(0, 0, width, height);
    }

    /** Draws the page over bounds (in bitmap coordinates; they may reach outside the bitmap) */
    public void renderPageBitmap(Bitmap bitmap, int pageIndex, Rect bounds, boolean annotationRendering) {
        pdfiumCore.renderPageBitmap(pdfDocument, bitmap, documentPage(pageIndex), bounds.left, bounds.top,
                bounds.width(), bounds.height(), annotationRendering);
    }

    /** Draws the whole page over the whole bitmap */
    public void renderFullPageBitmap(Bitmap bitmap, int pageIndex, boolean annotationRendering) {
        renderPageBitmap(bitmap, pageIndex, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), annotationRendering);
    }

    public void dispose() {
        if (pdfDocument != null) {
            pdfiumCore.closeDocument(pdfDocument);
        }
        pdfDocument = null;
        originalUserPages = null;
    }
}
