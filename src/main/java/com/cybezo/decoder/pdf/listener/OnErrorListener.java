package com.cybezo.decoder.pdf.listener;

/**
 * Told when the document can't be opened
 */
public interface OnErrorListener {
}
