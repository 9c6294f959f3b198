package com.cybezo.decoder.pdf.listener;

/**
 * Told when the document scrolls to a page
 */
public interface OnPageScrollListener {
    void onPageScrolled(int page);
}
