package com.cybezo.decoder.pdf.listener;

/**
 * Told when the page shown changes
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
