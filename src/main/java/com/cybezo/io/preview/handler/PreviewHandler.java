/*
 * Base for preview handlers: it holds the request and listener, and subclasses implement load()
 * and cancel(), calling listener without null checks, so setListener must run before load().
 */
package com.cybezo.io.preview.handler;

public abstract class PreviewHandler<R> {
    protected PreviewInternalListener listener;
    protected LoadPreviewRequest request;

    public PreviewHandler(LoadPreviewRequest request) {
        this.request = request;
    }

    public abstract void load();

    public void setListener(PreviewInternalListener listener) {
        this.listener = listener;
    }

    public abstract void cancel();
}
