package com.cyvelix.internet;

/**
 * 请求回调: onRequestStart() 请求开始, onResponse(result) 收到响应, onFailure(message) 请求失败
 */
public interface HttpRequestCallBack {
    /**
     * Callers show their loading indicator here, as HelpCenterTypeContact does.
     */
    void onRequestStart();

    void onResponse(String result);

    void onFailure(String message);
}
