/*
 * Page load callbacks: start, finish with a title, error, and title received.
 */
package com.cybezo.webframe.callback;

public interface OnPageLoadStateChanged {
    void onPageStarted();

    void onPageFinished(String title);

    void onPageError();

    void onTitleReceived(String title);
}
