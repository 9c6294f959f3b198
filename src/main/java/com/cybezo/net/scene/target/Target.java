/*
 * Base for request targets. request(...) stores the parameters, adds an Auth-Token header unless
 * the params opt out, and returns a NetRequest bound to this target; subclasses then perform the
 * call in buildUrl.
 */
package com.cybezo.net.scene.target;

import android.support.annotation.CallSuper;

import com.cybezo.net.Header;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.request.NetRequest;

import java.util.HashSet;
import java.util.Set;

/**
 * 对某个服务请求发起请求的时候需要
 */
public abstract class Target {

    /**
     * Headers accumulate across request calls on the same instance, because the set is never
     * cleared.
     */
    protected Set<Header> headers = new HashSet<>();

    private NetParams params;

    /**
     * Overrides must call super, otherwise params stays null and getResultClass and getParams
     * cannot read it.
     */
    @CallSuper
    public <T> NetRequest<T> request(NetParams<T> params) {
        this.params = params;
        if (!params.isNoToken()) {
            headers.add(new Header("Auth-Token", NetworkManager.getAuthToken()));
        }
        return new NetRequest<>(this);

    }

    public abstract String buildUrl();

    public Class<?> getResultClass() {
        return params.getResultClass();
    }

    NetParams getParams() {
        return params;
    }
}
