/*
 * Callbacks for the three events a page sends: close, data, and open in browser.
 */
package com.cybezo.webframe.callback;

/**
 * 网页通过 JS 接口回传的事件
 */
public interface OnJsonLoadSuccessed {
    void onClose();

    void onData(String data);

    void openInBrowser(String data);
}
