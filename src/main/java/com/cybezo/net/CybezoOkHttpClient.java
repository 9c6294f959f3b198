/*
 * Wraps one shared OkHttp client, whose cookie jar, timeouts and header interceptor are fixed when
 * it is first built, and offers blocking GET and POST helpers. Header sets registered through
 * addDynamicHeaders sit in a static list that the interceptor reads on every request, so later
 * edits to those sets affect the requests that follow. Each running call is stored in runningCalls
 * under its URL, so cancelCall can cancel it while execute is blocking elsewhere. clearCookies
 * wipes both the app's cookie jar and the WebView cookie store.
 */
package com.cybezo.net;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cybezo.net.cookie.CybezoCookieJar;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CybezoOkHttpClient {

    private static final String TAG = "CybezoOkHttpClient";
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType OCTET_STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream; charset=utf-8");

    /**
     * Shared by the client, loaded by initCookies and emptied by clearCookies.
     */
    private static final CybezoCookieJar cookieJar = new CybezoCookieJar();
    /**
     * List order sets precedence: the interceptor uses header(), which replaces any earlier value,
     * so a set registered later wins for a shared header name.
     */
    static ArrayList<DynamicHeaders> dynamicHeaders = new ArrayList<>();

    /**
     * Holder class: the client is built by JVM class initialisation the first time getClient
     * touches it.
     */
    static class OkHttpClientBuilder {
        static OkHttpClient client = newClientBuilder(true)
                .proxySelector(ProxySelector.getDefault())
                .addInterceptor(headerInterceptor).build();
    }

    final static Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String path = request.url().encodedPath();
            Request.Builder builder = request.newBuilder();
            for (DynamicHeaders header : dynamicHeaders) {
                if (header == null) {
                    continue;
                }
                boolean excluded = false;
                for (String excludedPath : header.excludedPaths) {
                    // This is a substring match on the encoded path, so the excluded path "/share"
                    // also matches "/api/shares/1".
                    if (path.contains(excludedPath)) {
                        excluded = true;
                        break;
                    }
                }
                // 被排除的路径上只添加强制的请求头
                for (Header header1 : header.headers) {
                    if ((!excluded || header1.isForced()) && header1.isValid()) {
                        // header() replaces the existing value, so these also override same-named
                        // headers that the caller added through addHeader.
                        builder.header(header1.getName(), header1.getValue());
                    }
                }
            }
            return chain.proceed(builder.build());
        }
    };


    /**
     * Keyed by URL, so a second request to the same URL replaces the entry and cancelCall reaches
     * only the latest one.
     */
    protected static HashMap<String, Call> runningCalls = new HashMap<>();

    public static OkHttpClient getClient() {
        return OkHttpClientBuilder.client;
    }

    public static Response executeGet(String url, Header header, Header... headers) throws IOException {
        return executeGetWithTracking(url, true, header, headers);
    }

    public static Response executePost(String url, RequestBody requestBody, Header header, Header... headers) throws IOException {
        Request.Builder builder = new Request.Builder().tag(url).url(url).post(requestBody);
        // The single header gets only a null check, while the varargs go through the isValid
        // filter in addHeaders.
        if (header != null) {
            builder.addHeader(header.getName(), header.getValue());
        }
        addHeaders(builder, headers);
        Call newCall = getClient().newCall(builder.build());
        runningCalls.put(url, newCall);
        // execute blocks the calling thread until the response headers arrive, so this cannot run
        // on Android's main thread.
        Response response = newCall.execute();
        runningCalls.remove(url);
        return response;
    }

    public static Response executeGetWithTracking(String url, boolean removeTagWhenComplete, Header header, Header... headers) throws IOException {
        Request.Builder builder = new Request.Builder().tag(url).url(url).get();
        if (header != null) {
            builder.addHeader(header.getName(), header.getValue());
        }
        addHeaders(builder, headers);
        Call newCall = getClient().newCall(builder.build());
        runningCalls.put(url, newCall);
        Response response = newCall.execute();
        // When false, the entry stays until cancelCall(url), keeping the call cancellable while
        // the caller reads the body.
        if (removeTagWhenComplete) {
            runningCalls.remove(url);
        }
        return response;
    }

    public static void initCookies(Context context) {
        cookieJar.init(context);
    }

    public static void addDynamicHeaders(DynamicHeaders dynamicHeader) {
        // DynamicHeaders has no equals override here, so this check works by identity and
        // registering the same instance twice has no effect.
        if (!dynamicHeaders.contains(dynamicHeader)) {
            dynamicHeaders.add(dynamicHeader);
        }
    }

    public static void cancelCall(String url) {
        Call tag = runningCalls.get(url);
        // Skips calls that are already cancelled; the map entry is removed either way.
        if (tag != null && !tag.isCanceled()) {
            tag.cancel();
        }
        runningCalls.remove(url);
    }

    private static void addHeaders(Request.Builder requestBuilder, Header... headers) {
        // A null builder or empty varargs adds nothing.
        if (requestBuilder == null || headers == null || headers.length <= 0) {
            return;
        }
        for (Header header : headers) {
            if (header != null && header.isValid()) {
                requestBuilder.addHeader(header.getName(), header.getValue());
            }
        }
    }


    /**
     * The flag controls retryOnConnectionFailure; the timeouts are read 300 s, connect 60 s and
     * write 180 s.
     */
    private static OkHttpClient.Builder newClientBuilder(boolean followSslRedirects) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar)
                .retryOnConnectionFailure(followSslRedirects)
                .readTimeout(300000L, TimeUnit.MILLISECONDS)//读取超时时间
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)//连接超时时间
                .writeTimeout(180000L, TimeUnit.MILLISECONDS)
        ;
        return builder;
    }


    public static void clearCookies(Context context) {
        cookieJar.clear(context);
        CookieManager cm = CookieManager.getInstance();
        // API 21 added the callback-based removal and flush; older releases sync through
        // CookieSyncManager, which needs createInstance before getInstance.
        if (Build.VERSION.SDK_INT >= 21) {
            cm.removeSessionCookies(null);
            cm.removeAllCookies(null);
            cm.flush();
        } else {
            cm.removeSessionCookie();
            cm.removeAllCookie();
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        }
    }
}
