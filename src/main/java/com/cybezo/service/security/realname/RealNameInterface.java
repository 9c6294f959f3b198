/*
 * The host activity implements this interface, and the real-name fragments cast getActivity() to
 * it to switch pages.
 */
package com.cybezo.service.security.realname;

/**
 * 实名认证页面切换：认证步骤页、结果页
 */
public interface RealNameInterface {
    void showVerifyPage(boolean addToBackStack);

    /**
     * A failure passes the network exception's type name and message. A success passes two empty
     * strings.
     */
    void showResult(boolean result, String errorType, String error);
}
