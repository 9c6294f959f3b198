/*
 * Connects the network layer to this app: the base URL comes from ServiceConfig, and each
 * NetConfig instance creates one JSON converter and one request converter and returns them on
 * every call.
 */
package com.cybezo.api;

import com.cybezo.net.scene.Config;
import com.cybezo.net.scene.JSONConvert;
import com.cybezo.net.scene.RequestConvert;
import com.cybezo.net.serverconfig.ServiceConfig;

public class NetConfig extends Config {
    private final JSONConvert jsonConvert = new NetConfig$DefaultJsonConvert(this);
    private final RequestConvert requestConvert = new NetConfig$NetRequestConvert();

    @Override
    public String getBaseUrl() {
        return ServiceConfig.getApiBaseUrl();
    }

    @Override
    public JSONConvert getJsonConvert() {
        return jsonConvert;
    }

    @Override
    public RequestConvert getRequestConvert() {
        return requestConvert;
    }

}
