/*
 * Posts and cancels system notifications, and creates a missing channel on API 26 and later before
 * posting. A notification is keyed by its tag and id together. Ids come from a shared counter, and
 * message tags are the package name plus the message id, so cancelNotificationsByTag removes every
 * active notification of one message.
 */
package com.cybezo.service.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.cybezo.service.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows and cancels the app's notifications (push messages, uploads, app updates) on their channels.
 */
public class NotificationSender {
    /**
     * Incremented before it is returned, so the first id handed out is 1001. The atomic counter
     * keeps ids distinct across threads.
     */
    private static final AtomicInteger notificationId = new AtomicInteger(1000);

    public static int nextNotificationId() {
        return notificationId.incrementAndGet();
    }

    public static String buildNotificationTag(Context context, long messageId) {
        return context.getPackageName() + ".message." + messageId;
    }

    public static void showNotification(Context context, int id, String tag, String channelId, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The channel id is also used as its user-visible name.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder.setChannelId(channelId).setSmallIcon(R.drawable.icon);
        // A later notify with the same tag and id replaces this notification.
        manager.notify(tag, id, builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only an untagged notification with this id; tagged ones need
        // cancelNotificationsByTag.
        manager.cancel(id);
    }

    public static void cancelNotificationsByTag(Context context, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            // tag must be non-null, because equals is called on it.
            if (tag.equals(notification.getTag())) {
                manager.cancel(tag, notification.getId());
            }
        }
    }
}
