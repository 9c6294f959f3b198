/*
 * Sets up the shared network state and helpers on top of CybezoOkHttpClient. init builds the
 * User-Agent, loads cookies, puts a JSON client-info header into clientHeaders, registers
 * clientHeaders and then sharedHeaders with the interceptor, and adds the User-Agent and product
 * headers. sharedHeaders carries share-link headers that callers add and remove, plus excluded
 * paths on which those headers are not sent. getResponseString and postForString read a body as
 * text through the inherited get and post, closing any non-null body.
 */
package com.cybezo.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.json.JSON;
import com.cybezo.net.base.BaseHttpCall;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class NetUtils extends BaseHttpCall {
    /**
     * Used until init replaces it with version, SDK and build details.
     */
    public static String userAgent = "OS:Android;";

    public static String clientInfo;
    public static String deviceId;
    /**
     * The same instance is registered with the interceptor, so changes apply to the next requests.
     */
    public static DynamicHeaders sharedHeaders = new DynamicHeaders();
    public static DynamicHeaders clientHeaders = new DynamicHeaders();

    /**
     * SneakyThrows rethrows checked exceptions undeclared; headerList must be non-null.
     */
    @SneakyThrows
    public static String getResponseString(String url, Set<Header> headerList) {
        ResponseBody body = null;
        try {
            body = get(url, headerList.toArray(new Header[0]));
            if (body != null) {
                return body.string();
            }
            return null;
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    @SneakyThrows
    public static String postForString(String url, RequestBody requestBody, Set<Header> headerList) {
        ResponseBody body = null;
        try {
            body = post(url, requestBody, headerList.toArray(new Header[0]));
            if (body != null) {
                return body.string();
            }
            return null;
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }


    /**
     * addHeader skips only exact name+value duplicates, so a changed host adds a second header,
     * and the interceptor's header() keeps the later value.
     */
    public static void refreshAuthToken() {
        if (!TextUtils.isEmpty(ServiceConfig.getDefaultHost())) {
            clientHeaders.addHeader("X-Custom-ProductId", ServiceConfig.getDefaultHost());
        }

        clientHeaders.addHeader("User-Agent", userAgent);
    }


    public static void init(Context context) {
        // Must be set before refreshAuthToken below copies it into a header.
        userAgent = "OS:Android;VERSION:" + SystemHelper.getVersionName(context) + ";VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ";ID:" + Build.ID + ";";

        CybezoOkHttpClient.initCookies(context);
        initClientInfo(context);
        // clientHeaders is registered first, so a sharedHeaders entry with the same name overrides
        // it.
        CybezoOkHttpClient.addDynamicHeaders(clientHeaders);
        CybezoOkHttpClient.addDynamicHeaders(sharedHeaders);
        refreshAuthToken();
    }

    public static void buildRefreshParams(String excludeParams) {
        // Because addHeader makes non-forced headers, requests whose path contains this string get
        // none of the shared headers.
        sharedHeaders.addExcludedPath(excludeParams);
    }

    public static void addShareLinkHeaders(String folderToken, String shareRequestPassword) {
        // Empty values are stored but fail isValid, so the interceptor does not send them.
        sharedHeaders.addHeader("Share-Link-Token", folderToken);
        sharedHeaders.addHeader("Share-Link-Verification-Code", shareRequestPassword);
    }


    public static void removeShareLinkHeaders() {
        sharedHeaders.removeHeader("Share-Link-Token");
        sharedHeaders.removeHeader("Share-Link-Verification-Code");
    }

    public static void initClientInfo(Context context) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("versionNumber", SystemHelper.getVersionName(context));
        info.put("deviceType", "Android");
        info.put("systemVersion", "Android " + Build.VERSION.RELEASE);
        info.put("scale", context.getResources().getDisplayMetrics().density);
        try {
            // If an encoding throws, the remaining puts in this block are skipped but the other
            // fields still go in.
            info.put("brand", URLEncoder.encode(Build.BRAND, "utf-8"));
            info.put("appName", URLEncoder.encode(SystemHelper.getAppName(context), "utf-8"));
            info.put("deviceName", URLEncoder.encode(Build.MODEL, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        info.put("version_check_enabled", false);
        info.put("language", SettingProvider.localeToString(AppDataCache.getLocale()));
        deviceId = SystemHelper.getDeviceId(context);
        if (deviceId != null) {
            info.put("Device-ID", deviceId);
        }
        clientInfo = JSON.toJSONString(info);
        if (clientInfo != null) {
            // Removed first because equality includes the value, so re-running with new info would
            // otherwise leave the old JSON header too.
            clientHeaders.removeHeader("cybezo-client-info");
            clientHeaders.addHeader("cybezo-client-info", clientInfo);
        }
    }



    public static boolean hasShareLinkHeaders() {
        // True if either header is present.
        return sharedHeaders.hasHeader("Share-Link-Token") || sharedHeaders.hasHeader("Share-Link-Verification-Code");
    }

    public static List<Header> getSharedHeaders() {
        // Returns the live list, so changes made through it reach later requests.
        return sharedHeaders.headers;
    }

    public static void clearSharedHeaders() {
        // Only the excluded paths are cleared; the headers stay.
        sharedHeaders.clearExcludedPaths();
    }
}
