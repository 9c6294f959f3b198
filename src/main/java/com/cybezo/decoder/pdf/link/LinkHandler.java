package com.cybezo.decoder.pdf.link;

/**
 * Handles a tap on a link of a page
 */
public interface LinkHandler {
    void onLinkTap(LinkTapEvent event);
}
