package com.cybezo.decoder.pdf.listener;

/**
 * Told when the document is opened, with its page count
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
