package com.cybezo.decoder.pdf.listener;

/**
 * Draws over a page
 */
public interface OnDrawListener {
}
