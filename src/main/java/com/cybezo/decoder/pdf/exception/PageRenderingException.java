package com.cybezo.decoder.pdf.exception;

/**
 * A page that could not be opened or rendered
 */
public class PageRenderingException extends Exception {
    private final int page;

    public PageRenderingException(int page, Throwable cause) {
        super(cause);
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
