/*
 * Collects how a PDF view is set up: the document source, starting page, decrypt name, listeners,
 * link handling, navigation handle and spacing. Each setter stores its value and returns this, so
 * calls chain. The getters are read once the document loads, as PDFAdapter does with the source,
 * name, page, callbacks and scroll handle.
 */
package com.cybezo.decoder.pdf;

import com.cybezo.decoder.pdf.link.DefaultLinkHandler;
import com.cybezo.decoder.pdf.link.LinkHandler;
import com.cybezo.decoder.pdf.listener.Callbacks;
import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;
import com.cybezo.decoder.pdf.listener.OnLoadCompleteListener;
import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnPageErrorListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.navigation.ScrollHandle;
import com.cybezo.decoder.pdf.source.DocumentSource;

/**
 * What a PDF view shows and whom it tells: the document, the first page, the listeners, the navigation bar
 */
public class Configurator {
    private final DocumentSource documentSource;
    /**
     * One Callbacks instance collects every listener; the setters register into it instead of
     * replacing it.
     */
    private final Callbacks callbacks = new Callbacks();
    /**
     * Until linkHandler is called, the handler carries no listener.
     */
    private LinkHandler linkHandler = new DefaultLinkHandler(null);
    /**
     * Zero-based page shown after loading.
     */
    private int defaultPage = 0;
    /** the preview's file name: the decrypt password of an encrypted PDF */
    private String fileName;
    /**
     * Enabled and swipe both default to true, and spacing defaults to 0.
     */
    private boolean enabled = true;
    private boolean swipeEnabled = true;
    private ScrollHandle scrollHandle;
    private int spacing = 0;

    public Configurator(DocumentSource documentSource) {
        this.documentSource = documentSource;
    }

    public Configurator defaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
        return this;
    }

    public Configurator onLoad(OnLoadCompleteListener listener) {
        callbacks.setLoadCompleteListener(listener);
        return this;
    }

    public Configurator onPageChange(OnPageChangeListener listener) {
        callbacks.setPageChangeListener(listener);
        return this;
    }

    public Configurator onPageError(OnPageErrorListener listener) {
        callbacks.setPageErrorListener(listener);
        return this;
    }

    public Configurator onTap(OnTapListener listener) {
        callbacks.setTapListener(listener);
        return this;
    }

    public Configurator linkHandler(OnHandlerLinkListener listener) {
        callbacks.setLinkListener(listener);
        // The callbacks and a fresh handler both get the same listener.
        linkHandler = new DefaultLinkHandler(listener);
        return this;
    }

    public Configurator fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public Configurator enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Configurator enableSwipe(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        return this;
    }

    public Configurator scrollHandle(ScrollHandle scrollHandle) {
        this.scrollHandle = scrollHandle;
        return this;
    }

    public Configurator spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public DocumentSource getDocumentSource() {
        return documentSource;
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }

    public LinkHandler getLinkHandler() {
        return linkHandler;
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public ScrollHandle getScrollHandle() {
        return scrollHandle;
    }

    public int getSpacing() {
        return spacing;
    }
}
