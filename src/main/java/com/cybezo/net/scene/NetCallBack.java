/*
 * Receives the parsed result of a request or its exception.
 */
package com.cybezo.net.scene;

public interface NetCallBack<T> {

    void onSuccess(T result);

    void onFailure(Exception e);
}
