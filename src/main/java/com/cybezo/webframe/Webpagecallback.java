/*
 * Bridge object meant to be passed to WebPage.addJsInterface, so that page JavaScript can call its
 * annotated methods; each method forwards to one OnJsonLoadSuccessed listener.
 */
package com.cybezo.webframe;

import android.webkit.JavascriptInterface;

import com.cybezo.webframe.callback.OnJsonLoadSuccessed;

public class Webpagecallback {

    /**
     * May be null, in which case every bridge call is silently ignored.
     */
    private OnJsonLoadSuccessed listener;


    public Webpagecallback(OnJsonLoadSuccessed listener) {
        this.listener = listener;
    }

    /**
     * WebView runs bridge methods on its own background thread, not the UI thread, so a listener
     * must switch threads before it touches views.
     */
    @JavascriptInterface
    public void close() {
        if (listener != null)
            listener.onClose();
    }

    @JavascriptInterface
    public void saveAccessToken(String data) {
        if (listener != null)
            listener.onData(data);
    }

    @JavascriptInterface
    public void updateEmail(String data) {
        if (listener != null)
            listener.onData(data);
    }

    @JavascriptInterface
    public void updatePhone(String data) {
        if (listener != null)
            listener.onData(data);
    }

    @JavascriptInterface
    public void openInBrowser(String data) {
        if (listener != null)
            listener.openInBrowser(data);
    }

    @JavascriptInterface
    public void login(String data) {
        if (listener != null)
            listener.onData(data);
    }

    @JavascriptInterface
    public void loginExpired(String data) {
        if (listener != null)
            listener.onData(data);
    }
}
