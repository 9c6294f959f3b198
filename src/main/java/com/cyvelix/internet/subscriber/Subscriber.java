package com.cyvelix.internet.subscriber;

import com.cyvelix.internet.HttpRequestCallBack;

/**
 * 订阅消息列表的回调
 */
public interface Subscriber extends HttpRequestCallBack {
}
