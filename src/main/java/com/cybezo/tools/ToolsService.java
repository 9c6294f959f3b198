/*
 * Sticky service whose binder is ToolProcessMessenger's, so clients that bind to it can exchange
 * messages with this process. Each start command brings the service to the foreground under id
 * 13898. Below API 24 the service posts that notification itself. From API 18 it also starts
 * ToolsInnerService, which enters the foreground with the same id, removes the notification with
 * stopForeground(true) and stops itself.
 */
package com.cybezo.tools;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cybezo.ext.AppDebug;

public class ToolsService extends Service {
    public ToolsService() {
    }

    private void startForegroundCompat() {
        if (Build.VERSION.SDK_INT < 18) {
            this.startForeground(13898, new Notification());
        } else {
            if (Build.VERSION.SDK_INT < 24) {
                this.startForeground(13898, new Notification());
            }

            Intent service = new Intent(this, ToolsInnerService.class);
            this.startService(service);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return ToolProcessMessenger.getInstance().getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppDebug.log("GrayKeep", "GrayKeep --- 我被启动了 哈哈哈");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startForegroundCompat();
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    public static class ToolsInnerService extends Service {
        public ToolsInnerService() {
        }

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            this.startForeground(13898, new Notification());
            this.stopForeground(true);
            this.stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
