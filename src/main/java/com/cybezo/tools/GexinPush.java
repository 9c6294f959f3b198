package com.cybezo.tools;

import android.content.Context;
import android.content.Intent;

/**
 * The Getui ("Gexin") push channel. Its SDK is not served by a registry, so nothing registers the device with a push
 * server: a pushed message reaches the app as the broadcast {@link #getReceiverAction} names, its JSON in "payload".
 */
public class GexinPush {

    public static void init(Context context) {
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
