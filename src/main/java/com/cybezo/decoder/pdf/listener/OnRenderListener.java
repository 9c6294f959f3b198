package com.cybezo.decoder.pdf.listener;

/**
 * Told when a page has been rendered
 */
public interface OnRenderListener {
    void onPageRendered(int pageIndex);
}
