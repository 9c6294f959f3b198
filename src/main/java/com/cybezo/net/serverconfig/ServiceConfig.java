/*
 * Holds the process-wide server addresses in a static ServerAddress and derives service, SSO and
 * API URLs from it. One of the init methods must run first, since every getter dereferences
 * serverAddress. Non-release builds persist the address to SharedPreferences in init and reload it
 * in initWithDynamicHost, so a saved debug environment can replace the passed hosts. An optional
 * dynamic host stored in "user_config" overrides the default host in getPreferredHost.
 */
package com.cybezo.net.serverconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybezo.ext.AppDebug;
import com.cybezo.model.json.JSON;
import com.cybezo.net.scene.NetUrl;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;

/**
 * 服务器地址配置
 */
public class ServiceConfig {

    private static final String TAG = "ServiceConfig";
    private static ServerAddress serverAddress;
    /**
     * Whether a dynamic host is enabled
     */
    public static boolean dynamicHostEnabled;

    public static void init(Context context,
                            String defaultHost,
                            String serviceHost,
                            String ssoHost) {
        // No OSS host is passed on this path, so the address is built with a null one.
        String ossHost = null;
        serverAddress = new ServerAddress(serviceHost, ssoHost, defaultHost, ossHost);
        // Only non-release builds save the address, as JSON under "currentServiceAddr".
        if (!AppDebug.isRelease())
            saveDebugAddress(context, serverAddress);
    }

    public static void initWithDynamicHost(Context context, String defaultHost, String serviceHost, String ssoHost, String ossHost) {
        if (!AppDebug.isRelease())
            serverAddress = loadDebugAddress(context);

        // The arguments are used only when nothing was loaded and no address remains from an
        // earlier init.
        if (serverAddress == null)
            serverAddress = new ServerAddress(serviceHost, ssoHost, defaultHost, ossHost);
        Storage storage = StorageProvider.get("user_config");
        String host = storage.getString("key_dynamic_host");
        // An empty or missing stored host leaves the dynamic host disabled, yet that value is
        // still passed to setDynamicHost.
        dynamicHostEnabled = !TextUtils.isEmpty(host);
        serverAddress.setDynamicHost(host);
    }


    private static void saveDebugAddress(Context context, ServerAddress serverAddress) {
        SharedPreferences pref = context.getSharedPreferences("debug_env_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString("currentServiceAddr", JSON.toJSONString(serverAddress));
        // commit writes synchronously, so the address is stored before init returns.
        e.commit();
    }

    private static ServerAddress loadDebugAddress(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("debug_env_sp", Context.MODE_PRIVATE);
            String serverAddr = sp.getString("currentServiceAddr", "");
            // Any read or parse failure is logged and yields null, which lets initWithDynamicHost
            // fall back to its arguments.
            return JSON.parseObject(serverAddr, ServerAddress.class);
        } catch (Exception e) {
            AppDebug.logError(TAG, "init debug local service error", e);
        }
        return null;
    }

    public static String getDefaultHost() {
        return serverAddress.getDefaultHost();
    }

    public static String getPreferredHost() {
        if (!TextUtils.isEmpty(serverAddress.getDynamicHost()))
            return serverAddress.getDynamicHost();
        else
            return getDefaultHost();
    }

    public static String getBaseUrl() {
        return serverAddress.getBaseUrl();
    }

    public static String getServiceHost() {
        // An empty service host falls back to the base URL.
        if (!TextUtils.isEmpty(serverAddress.getServiceHost()))
            return serverAddress.getServiceHost();
        else
            return getBaseUrl();
    }

    /**
     * @param version target api version
     */
    public static String getVersionedApiUrl(int version) {
        // Example: version 2 appends "api/v2" to the service host through NetUrl.
        return new NetUrl(getServiceHost()).append("api/v" + version).build();
    }

    public static String getSsoHost() {
        return serverAddress.getSsoHost();
    }

    public static String getShareUrl() {
        return new NetUrl(getServiceHost()).append("share").build();
    }

    public static String getCollectionUrl() {
        return new NetUrl(getServiceHost()).append("collection").build();
    }

    public static String getInviteUrl() {
        return new NetUrl(getServiceHost()).append("invite").build();
    }

    public static String getDownloadUrl() {
        // Plain concatenation: the version-1 API URL followed by "/file/download".
        return getVersionedApiUrl(1) + "/file/download";
    }

    public static String getSsoLoginUrl() {
        // Host and path are joined by plain concatenation, with no separator added between them.
        return getSsoHost() + "sso/api/mobile_login";
    }

    public static String getApiUrl() {
        return new NetUrl(getServiceHost()).append("api").build();
    }

    public static String getApiBaseUrl() {
        return new NetUrl(getBaseUrl()).append("api").build();
    }


    /**
     * Sets and stores the dynamic host; an empty host disables it.
     */
    public static void setDynamicHost(Context context, String newHost) {
        // The in-memory address is updated before persistence, so getPreferredHost sees the new
        // value at once.
        serverAddress.setDynamicHost(newHost);
        Storage storage = StorageProvider.get("user_config");
        if (TextUtils.isEmpty(newHost)) {
            storage.remove("key_dynamic_host");
            dynamicHostEnabled = false;
        } else {
            storage.putString("key_dynamic_host", newHost);
            dynamicHostEnabled = true;
        }
    }

}
