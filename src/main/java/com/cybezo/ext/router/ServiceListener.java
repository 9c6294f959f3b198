/*
 * Receives a router service call's outcome: the result, or the exception.
 */
package com.cybezo.ext.router;

/**
 * 路由服务的异步结果回调
 */
public interface ServiceListener<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
