package com.cybezo.decoder.pdf.horizontal.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.shockwave.pdfium.util.SizeF;

/**
 * The visible part of a zoomed page, rendered at the zoomed size
 */
public class PartialPDFPage extends AbsPDFPage {
    /** the part, as fractions of the page */
    private final RectF bounds;
    /** the whole page's size at that zoom */
    private final SizeF viewSize;

    public PartialPDFPage(int pageIndex, Bitmap bitmap, RectF bounds, SizeF viewSize) {
        super(pageIndex, bitmap);
        this.bounds = bounds;
        this.viewSize = viewSize;
    }

    public RectF getBounds() {
        return bounds;
    }

    public SizeF getViewSize() {
        return viewSize;
    }
}
