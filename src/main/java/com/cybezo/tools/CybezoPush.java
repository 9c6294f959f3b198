/*
 * Entry point for push payloads and background keep-alive. handlePushMessage parses the raw JSON
 * and routes on its notification_type. A register guide may open the demo register screen; a
 * normal message becomes a Message, is handed to ToolProcessMessenger and is shown as a system
 * notification; anything else is dropped. Tapping a notification opens RouterActivity, and
 * dismissing one sends a package-scoped delete broadcast. saveToken records the latest push token
 * in SettingProvider and in static fields, and startKeepAlive schedules the JobKeep jobs and
 * starts ToolsService.
 */
package com.cybezo.tools;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.json.JSON;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.proya.R;
import com.cybezo.router.RouterActivity;
import com.cybezo.service.push.NotificationSender;

import org.json.JSONObject;

public class CybezoPush {
    public static final String TAG = CybezoPush.class.getSimpleName();
    private static String deleteAction = ".push.notification.delete";
    private static CybezoPush.Type pushType;
    /**
     * pushType and token start null and are set only by saveToken, so they hold the values from
     * its most recent call.
     */
    private static String token;

    public static Intent createDeleteIntent(Context context, Message message) {
        Intent deleteIntent = new Intent();
        // The action is the package name plus the suffix: package com.example.app gives
        // com.example.app.push.notification.delete, which keeps the broadcast distinct per app.
        deleteIntent.setAction(context.getPackageName() + deleteAction);
        deleteIntent.putExtra("message", message);
        return deleteIntent;
    }

    public static void saveToken(Context context, CybezoPush.Type pushType, String token) {
        AppDebug.log(TAG, "token has got : " + token);
        AppDebug.log(TAG, "token has got pushType : " + pushType.name());
        SettingProvider.setPushToken(token);
        CybezoPush.pushType = pushType;
        CybezoPush.token = token;
    }

    public static void startKeepAlive(Context context, String processName, boolean isMain) {
        // JobScheduler exists from API 21. The persist job is scheduled only when isMain is true,
        // and JobKeepService calls back here with isMain false.
        if (Build.VERSION.SDK_INT >= 21) {
            JobKeep.scheduleKeepAliveJob(context);
            if (isMain) JobKeep.schedulePersistJob(context);
        }
        GexinPush.init(context);
        // A failure to start ToolsService is logged and does not reach the caller.
        try {
            context.startService(new Intent(context, ToolsService.class));
        } catch (Exception e) {
            AppDebug.logError(TAG, "toolsService start failed", e);
        }
    }

    public static Intent createRouterIntent(Context context, Message message) {
        Intent intent = new Intent();
        intent.setClass(context, RouterActivity.class);
        // NEW_TASK lets the intent start an activity from a non-activity context such as the
        // notification's PendingIntent, and CLEAR_TOP removes activities above an existing
        // RouterActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", message);
        return intent;
    }

    public static void handlePushMessage(Context context, CybezoPush.Type type, String json) {
        AppDebug.log(TAG, " ===================================>>>>>>>> handleMessage json \n" + json);

        try {
            JSONObject object = new JSONObject(json);
            String notificationType = "";
            // A missing notification_type leaves the empty string, which matches neither branch
            // below, so the payload is dropped.
            if (object.has("notification_type")) {
                notificationType = object.getString("notification_type");
            }
            if ("register_guide".equals(notificationType)) {
                if (CybezoConfiguration.allowPopWindow) {
                    CybezoRedirector.openDemoRegister(context);
                }
                return;
            }
            if (!"normal".equals(notificationType)) {
                return;
            }
            try {
                Message message = JSON.parseObject(json, Message.class);
                // A message is forwarded and shown only while an auth token is stored; otherwise
                // it is dropped silently.
                if (message != null && !TextUtils.isEmpty(SettingProvider.getAuthToken())) {
                    ToolProcessMessenger.getInstance().postPushMessage(message);
                    showNotification(context, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static synchronized void showNotification(Context context, Message message) {
        try {
            String messageDescription = "";
            String app_title = context.getResources().getString(R.string.app_name);
            // A type name that MessageType lacks makes valueOf throw, and the outer catch then
            // drops the notification. Types without a case below keep an empty ticker.
            switch (MessageType.valueOf(message.getType())) {
                case review:
                    messageDescription = app_title + context.getResources().getString(R.string.push_str_receive_review_msg);
                    break;
                case comment:
                    messageDescription = app_title + context.getResources().getString(R.string.push_str_receive_comment_msg);
                    break;
                case share_link:
                    messageDescription = app_title + context.getResources().getString(R.string.push_str_receive_share_msg);
                    break;
                case collab:
                    messageDescription = app_title + context.getResources().getString(R.string.push_str_receive_collab_msg);
                    break;
                case process_collection:
                    messageDescription = app_title + context.getResources().getString(R.string.push_str_receive_collection_msg);
                    break;
                case process_collection_notice:
                    messageDescription = app_title + context.getResources().getString(R.string.push_str_receive_collection_msg);
                    break;
                case behavior_review:
                    messageDescription = app_title + context.getResources().getString(R.string.push_str_receive_behavior_review_msg);
            }
            // One id drives the notification, its tag and both PendingIntent request codes, so
            // each notification keeps its own tap and delete intents instead of sharing one.
            int notificationId = NotificationSender.nextNotificationId();
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, createRouterIntent(context, message), PendingIntent.FLAG_UPDATE_CURRENT);
            Intent deleteIntent = CybezoPush.createDeleteIntent(context, message);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            // modified_at is multiplied by 1000 to give milliseconds, so 90 becomes 90000.
            // Defaults 1 is DEFAULT_SOUND, and auto-cancel removes the notification when it is
            // tapped.
            Builder builder = new Builder(context, "channel.message").setLargeIcon(largeIcon).setTicker(messageDescription).setWhen(message.getModified_at() * 1000L).setDefaults(1).setContentText(message.getMessage_content()).setContentTitle(context.getResources().getString(R.string.app_name)).setNumber(1).setContentIntent(contentIntent).setAutoCancel(true).setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, deleteIntent, 0));
            NotificationSender.showNotification(context, notificationId, NotificationSender.buildNotificationTag(context, Long.valueOf(message.getId())), "channel.message", builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public enum Type {
        getxin
    }
}
