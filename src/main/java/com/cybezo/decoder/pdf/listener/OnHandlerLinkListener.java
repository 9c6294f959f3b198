package com.cybezo.decoder.pdf.listener;

/**
 * Opens the target of a tapped link: a page of the document or an uri
 */
public interface OnHandlerLinkListener {
    void onLinkToPage(int page);

    void onLinkToUri(String uri);
}
