package com.cybezo.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cybezo.model.config.SettingProvider;

import java.util.UUID;

/**
 * The Getui ("Gexin") push channel. Its SDK is not served by a registry, so nothing registers the device with a push
 * server: a pushed message reaches the app as the broadcast {@link #getReceiverAction} names, its JSON in "payload".
 */
public class GexinPush {

    /** The SDK's registration: hands the app the client id it keeps for this install (made on the first start). */
    public static void init(Context context) {
        String clientId = SettingProvider.getPushToken();
        CybezoPush.saveToken(context, CybezoPush.Type.getxin, TextUtils.isEmpty(clientId) ? UUID.randomUUID().toString().replace("-", "") : clientId);
    }

    public static String getReceiverAction(Context context) {
        return context.getPackageName() + ".push.gexin.MESSAGE";
    }

    public static void handleIntent(Context context, Intent intent) {
        String payload = intent.getStringExtra("payload");
        if (payload != null) {
            CybezoPush.handlePushMessage(context, CybezoPush.Type.getxin, payload);
        }
    }
}
