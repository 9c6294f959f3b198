/*
 * Stores the user info given by the host app as Gson JSON under one key in a private
 * SharedPreferences file and reads it back for the SDK's URL and request code. Saving must happen
 * before any request builds a URL, because getUserInfo falls back to an empty UserInfo.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvelix.init.UserInfo;
import com.google.gson.Gson;

/**
 * SDK 的本地配置: 宿主应用保存的用户信息
 */
public class SDKPreference {
    private static final String PREFERENCE_NAME = "cyvelix_sdk";
    private static final String KEY_USER_INFO = "user_info";

    /**
     * SDK 的初始化: 宿主应用在打开帮助中心之前保存用户信息
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a getUserInfo call immediately afterwards already sees the new value.
        getPreferences(context).edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo)).apply();
    }

    public static UserInfo getUserInfo(Context context) {
        String json = getPreferences(context).getString(KEY_USER_INFO, null);
        // Each call parses a new object, so changes made to the returned UserInfo are not
        // persisted unless passed back to saveUserInfo.
        return json == null ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
