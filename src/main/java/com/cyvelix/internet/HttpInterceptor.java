/*
 * OkHttp interceptor that puts a User-Agent on each outgoing request, built once per interceptor
 * as "<package> (Android <release>)" from the package name and the OS release.
 */
package com.cyvelix.internet;

import android.content.Context;
import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 给每个请求带上应用和系统信息 (User-Agent)
 */
public class HttpInterceptor implements Interceptor {
    private final String userAgent;

    public HttpInterceptor(Context context) {
        userAgent = context.getPackageName() + " (Android " + Build.VERSION.RELEASE + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any User-Agent already set on the request.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
