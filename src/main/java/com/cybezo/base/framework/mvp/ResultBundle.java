/*
 * Holds the data or the NetworkException of a network operation; isSuccess checks only that error
 * is null, so null data with no error still reports success.
 */
package com.cybezo.base.framework.mvp;

import com.cybezo.net.NetworkException;

/**
 * data包裹网络操作返回的数据，如IO错误，服务器错误
 */
public class ResultBundle<T> {

    private T data;
    private NetworkException error;

    public T getData() {
        return data;
    }

    public void setError(NetworkException error) {
        this.error = error;
    }

    public void setData(T data) {
        this.data = data;
    }

    public NetworkException getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
