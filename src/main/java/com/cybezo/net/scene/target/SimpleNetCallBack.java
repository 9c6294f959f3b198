package com.cybezo.net.scene.target;

import com.cybezo.net.scene.NetCallBack;

/**
 * A callback for requests whose answer nobody waits for.
 */
public class SimpleNetCallBack<T> implements NetCallBack<T> {
    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(Exception e) {
    }
}
