package com.cybezo.net;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.model.config.SettingProvider;

/**
 * The session of the signed-in user: the auth token that the requests carry.
 */
public class NetworkManager {
    /**
     * The key this client signs in with through the OpenAPI login.
     */
    public static final String apiKey = "cybezo_android";

    private static String authToken;

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAuthToken());
    }

    public static String getAuthToken() {
        ensureAuthToken();
        return authToken;
    }

    public static void setAuthToken(String token) {
        authToken = token;
    }

    /**
     * Restores the token saved by the last sign-in when none is held.
     */
    public static void ensureAuthToken() {
        if (TextUtils.isEmpty(authToken)) {
            authToken = SettingProvider.getAuthToken();
        }
    }

    public static void logout(Context context) {
        authToken = null;
        SettingProvider.setAuthToken(null, null, 0);
        CybezoOkHttpClient.clearCookies(context);
    }
}
