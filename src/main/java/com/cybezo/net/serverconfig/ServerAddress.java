package com.cybezo.net.serverconfig;

import android.text.TextUtils;

import com.cybezo.net.scene.NetUrl;

/**
 * The hosts the app talks to; the default host is the product id the requests carry. A dynamic host (a private
 * deployment the user chose) takes the place of the service and sign-in hosts while it is set.
 */
public class ServerAddress {
    private String serviceHost;
    private String ssoHost;
    private String defaultHost;
    private String ossHost;
    private String dynamicHost;

    public ServerAddress(String serviceHost, String ssoHost, String defaultHost, String ossHost) {
        this.serviceHost = serviceHost;
        this.ssoHost = ssoHost;
        this.defaultHost = defaultHost;
        this.ossHost = ossHost;
    }

    public String getServiceHost() {
        return TextUtils.isEmpty(dynamicHost) ? serviceHost : dynamicHost;
    }

    public String getSsoHost() {
        return TextUtils.isEmpty(dynamicHost) ? ssoHost : new NetUrl(dynamicHost).append("/").build();
    }

    public String getDefaultHost() {
        return defaultHost;
    }

    public String getBaseUrl() {
        return getServiceHost();
    }

    public String getDynamicHost() {
        return dynamicHost;
    }

    public void setDynamicHost(String dynamicHost) {
        this.dynamicHost = dynamicHost;
    }
}
