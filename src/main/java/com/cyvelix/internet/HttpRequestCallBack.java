package com.cyvelix.internet;

/**
 * 请求回调: a() 请求开始, a(result) 收到响应, b(message) 请求失败
 */
public interface HttpRequestCallBack {
    void a();

    void a(String result);

    void b(String message);
}
