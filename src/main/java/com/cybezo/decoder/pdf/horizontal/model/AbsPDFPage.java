package com.cybezo.decoder.pdf.horizontal.model;

import android.graphics.Bitmap;

/**
 * A rendered page (or part of one) and its place in the page cache
 */
public abstract class AbsPDFPage {
    private final int pageIndex;
    private final Bitmap bitmap;
    private int cacheOrder;

    public AbsPDFPage(int pageIndex, Bitmap bitmap) {
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCacheOrder() {
        return cacheOrder;
    }

    public void setCacheOrder(int cacheOrder) {
        this.cacheOrder = cacheOrder;
    }
}
