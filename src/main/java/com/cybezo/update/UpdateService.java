/*
 * Downloads the APK described by the UpdateResponse it is started with and reports progress in a
 * notification. onStartCommand stores the response, posts a 0% progress notification and starts
 * UpdateRunnable, which calls downloadApk. The download runs on an io scheduler while
 * DownloadProgressObserver reports states to the handler, which updates or replaces the
 * notification and stops the service at the end. progress and notificationBuilder are state shared
 * with the observer and the handler.
 */
package com.cybezo.update;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.offline.CybezoOfflineConnection;
import com.cybezo.io.offline.rx.RxOffline;
import com.cybezo.model.UpdateResponse;
import com.cybezo.proya.R;
import com.cybezo.service.push.NotificationSender;
import com.bravilia.transfermanager.download.DownloadConfig;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.cache.NoCacheHandler;
import com.bravilia.transfermanager.id.UrlIdGenerator;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class UpdateService extends Service {

    public static final String TAG = UpdateService.class.getSimpleName();
    String apkFileName = null;
    UpdateResponse updateResponse;
    /**
     * Last percentage sent to the handler; starts at 0 and is raised only by
     * DownloadProgressObserver.
     */
    int progress;
    NotificationCompat.Builder notificationBuilder;
    /**
     * One worker thread and no cache; each task gets its stream from UpdateDownloadStreamFactory.
     */
    private DownloadManager downloadManager = new DownloadManager.Builder()
            .connectionFactory(new CybezoOfflineConnection.Factory())
            .executor(Executors.newSingleThreadExecutor())
            .cacheHandler(new NoCacheHandler())
            .downloadStreamFactory(new UpdateDownloadStreamFactory(UpdateService.this))
            .build();
    /**
     * Created while the service is constructed on the main thread, so messages sent from the io
     * scheduler are handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new UpdateNotificationHandler(this);

    @SuppressLint("WorldReadableFiles")
    public void downloadApk(String url) {
        // The target directory and file name are split from getApkPath, so the file lands where
        // the MD5 check and the failure cleanup look for it.
        String target = SystemHelper.getParentPath(UpdateManager.getApkPath(this, updateResponse));
        String name = SystemHelper.getFileName(UpdateManager.getApkPath(this, updateResponse));
        RxOffline offline = new RxOffline(downloadManager);
        // The task id is derived from the URL, so the same URL maps to the same id.
        DownloadConfig downloadConfig = new DownloadConfig
                .Builder()
                .idGenerator(new UrlIdGenerator(url))
                .build();
        offline.download(url, target, name, downloadConfig)
                .subscribeOn(Schedulers.io())
                .subscribe(new DownloadProgressObserver(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reads the response that startUpdateService put under updateResponse; for app name App
        // and version 2.3.1 the notification title becomes App-2.3.1.apk.
        updateResponse = (UpdateResponse) intent.getSerializableExtra("updateResponse");
        apkFileName = getText(R.string.app_name) + "-" + updateResponse.new_version + ".apk";
        // Without an apk_url nothing is posted or downloaded.
        if (updateResponse.apk_url != null) {
            Intent installIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    installIntent, 0);
            Bitmap largeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            NotificationSender.cancelNotification(this, 100000);
            notificationBuilder = new NotificationCompat.Builder(this, "channel.app")
                    .setLargeIcon(largeBitmap)
                    .setContentTitle(String.format(getString(R.string.update_going), getText(R.string.app_name)))
                    .setContentText(getString(R.string.update_download_progress, 0))
                    .setProgress(100, 0, false)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(false)
                    .setContentIntent(contentIntent);
            NotificationSender.showNotification(this, 100000, null, "channel.app", notificationBuilder);
            new Thread(new UpdateRunnable(UpdateService.this)).start();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so an
        // interrupted download is not resumed automatically.
        return Service.START_NOT_STICKY;
    }
}
