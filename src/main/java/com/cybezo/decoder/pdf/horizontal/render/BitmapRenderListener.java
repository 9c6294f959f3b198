package com.cybezo.decoder.pdf.horizontal.render;

import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.horizontal.model.AbsPDFPage;

/**
 * Receives the pages the rendering thread has drawn
 */
public interface BitmapRenderListener {
    void onBitmapRendered(AbsPDFPage page);

    /**
     * A failure gives only the page index, not a page object as success does.
     */
    void onRenderError(int pageIndex, PageRenderingException e);
}
