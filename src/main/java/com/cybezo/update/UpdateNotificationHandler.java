/*
 * Runs on the thread that created UpdateService and turns download messages into notifications
 * under one id, 100000. 1003 updates the service's ongoing progress notification and returns; 1001
 * replaces it with a tap-to-install notification, and 1002 deletes the partial file and shows a
 * failure notification whose tap goes to UpdateFaultNotificationClickReceiver with the response.
 * Every message other than 1003 ends by stopping UpdateService, so completion, failure and unknown
 * codes all end the service.
 */
package com.cybezo.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.proya.R;
import com.cybezo.router.RouterActivity;
import com.cybezo.service.push.NotificationSender;

class UpdateNotificationHandler extends Handler {
    final UpdateService service;

    UpdateNotificationHandler(UpdateService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001: // 下载完成
                Intent clickIntent = new Intent(service, RouterActivity.class);
                // Opens RouterActivity in a new task, clearing activities above an existing
                // instance, with the response under apk_update.
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                clickIntent.putExtra("apk_update", service.updateResponse);
                PendingIntent successPIntent = PendingIntent.getActivity(service, 100, clickIntent, 0);
                Bitmap largeBitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.icon);
                // Cancels the ongoing progress notification with the same id before posting the
                // result as a fresh, auto-cancelling one.
                NotificationSender.cancelNotification(service, 100000);
                NotificationSender.showNotification(service, 100000, null, "channel.message", new NotificationCompat.Builder(service, "channel.message")
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setLargeIcon(largeBitmap)
                        .setChannelId("channel.message")
                        .setContentIntent(successPIntent)
                        .setContentTitle(service.apkFileName)
                        .setContentText(service.getString(R.string.update_download_success_click_install))
                        .setOnlyAlertOnce(false).setAutoCancel(true));
                break;
            case 1002: // 下载失败
                // Removes whatever part of the APK was written, so no partial or mismatched file
                // is left at the path getApkPath gives for this version.
                SystemHelper.deleteFile(UpdateManager.getApkPath(service, service.updateResponse));
                Intent clickUpdateFault = new Intent(service, UpdateFaultNotificationClickReceiver.class);
                clickUpdateFault.putExtra("updateResponse", service.updateResponse);
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with
                // request code 10, so the tap carries this response.
                PendingIntent failPIntent = PendingIntent.getBroadcast(service, 10, clickUpdateFault, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationSender.cancelNotification(service, 100000);
                String resultTip = service.getString(R.string.update_download_failed);
                NotificationSender.showNotification(service, 100000, null, "channel.message", new NotificationCompat.Builder(service, "channel.message")
                        .setContentTitle(service.apkFileName)
                        .setChannelId("channel.message")
                        .setContentText(resultTip)
                        .setContentIntent(failPIntent).setOnlyAlertOnce(false).setAutoCancel(true));
                break;
            case 1003: // 下载进度
                // The percentage arrives from DownloadProgressObserver as an Integer in msg.obj.
                int percent = (Integer) msg.obj;
                service.notificationBuilder.setContentTitle(service.getString(R.string.update_going, service.getText(R.string.app_name)))
                        .setContentText(service.getString(R.string.update_download_progress, percent) + "%")
                        .setProgress(100, (Integer) msg.obj, false)
                        .setAutoCancel(false)
                        .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                        .setOnlyAlertOnce(true)
                        .setOngoing(true);
                // Reposts under the same id on channel.app, so the existing progress notification
                // is updated in place; the return keeps the service running.
                NotificationSender.showNotification(service, 100000, null, "channel.app", service.notificationBuilder);
                return;
            default:
                break;
        }
        AppStateManager.stopService(service.getApplicationContext(), UpdateService.TAG);
    }
}
