package com.cybezo.decoder.pdf.listener;

/**
 * Told when a page can't be rendered
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
