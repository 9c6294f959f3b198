/*
 * Runs file downloads through one shared download engine and keeps a Record for each finished
 * export in a password-protected local database. startDownload resolves the URL, registers a
 * callback under that URL and subscribes to the RxOffline state stream. handleState and onError
 * pass each event to that callback and remove the callback when the download ends. Every record
 * query, save and delete goes through the "download_export" CoreData instance, so initDatabase
 * must run before any of them. cleanInvalidRecords moves records from the legacy properties file
 * into that database and drops rows whose saved file is gone.
 */
package com.cybezo.file.preview.exportfile;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.io.ObjectInputStreamWrap;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.io.offline.CybezoOfflineConnection;
import com.cybezo.io.offline.rx.RxOffline;
import com.cybezo.io.offline.rx.TaskState;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.security.Cat;
import com.bravilia.transfermanager.download.DownloadConfig;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.cache.NoCacheHandler;
import com.bravilia.transfermanager.download.stream.DefaultDownloadStream;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;
import com.bravilia.transfermanager.id.UrlIdGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class FileDownloadManager {

    /**
     * Built eagerly; with the private constructor below, getInstance is the only way to reach it.
     */
    private static final FileDownloadManager instance = new FileDownloadManager();
    /**
     * One engine for all downloads. isRunning and cancel find a task by the id UrlIdGenerator
     * derives from its URL, so the same URL always maps to the same task id.
     */
    private DownloadManager downloader = new DownloadManager.Builder()
            .connectionFactory(new CybezoOfflineConnection.Factory())
            .downloadStreamFactory(new IDownloadStream.Factory() {
                @Override
                public IDownloadStream create(IDownloadTask task) {
                    return new DefaultDownloadStream(task);
                }
            })
            .cacheHandler(new NoCacheHandler())
            .executor(Executors.newSingleThreadExecutor())
            .build();

    /**
     * Receives one download's events. onSuccess and onFailed are each called only after the
     * callback is removed from callBacks, so one registration gets at most one of them. onSuccess
     * is passed the download URL used as the map key.
     */
    public interface CallBack {
        void onProgress(long total, long done);

        void onFailed(Exception exception);

        void onSuccess(String fileKey);

        void onCancel();
    }

    /**
     * Keyed by the resolved download URL, with the empty-URL fallback already applied. Caller
     * threads and the Rx observer both touch it, hence the concurrent map.
     */
    ConcurrentHashMap<String, CallBack> callBacks = new ConcurrentHashMap<>();

    private FileDownloadManager() {

    }

    public static FileDownloadManager getInstance() {
        return instance;
    }

    /**
     * For an item with id 42 this gives the configured download URL followed by "/42".
     */
    private static String buildItemUrl(FileItem fileItem) {
        return ServiceConfig.getDownloadUrl() + "/" + fileItem.id;
    }

    public static String getDownloadFilePath(String fileName) {
        return CybezoFileCache.getCybezoDownloadPath() + File.separator + fileName;
    }

    /**
     * Returns a name not yet used in the download folder by putting "(n)" before the extension.
     * Example: "report.pdf" with report.pdf and report(1).pdf on disk gives dotPosition 6, base
     * "report" and extension ".pdf". It tries report.pdf, then report(1).pdf, and returns
     * report(2).pdf.
     */
    public static String getNonConflictingName(String originalName, long id) {
        int dotPosition = originalName.lastIndexOf(".");
        String fixedName = null;
        String fixedSubName = "";
        // The test is dotPosition > 0, so a name such as ".conf" counts as having no extension and
        // becomes ".conf(1)".
        if (dotPosition > 0) {
            fixedName = originalName.substring(0, dotPosition);
            fixedSubName = originalName.substring(dotPosition);
        } else {
            fixedName = originalName;
        }
        String validName = fixedName + fixedSubName;
        int i = 1;
        while (SystemHelper.fileExists(getDownloadFilePath(validName))) {
            validName = fixedName + "(" + (i++) + ")" + fixedSubName;
        }
        return validName;
    }

    /**
     * 正式版本：废弃该逻辑
     * 缓存之前的文件下载信息
     */
    @Deprecated
    private List<Record> loadLegacyRecords() {
        // A missing file yields an empty list rather than null, which cleanInvalidRecords depends
        // on.
        List<Record> exportCaches = new ArrayList<>();
        String cachePath = getDownloadFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf");
        if (!SystemHelper.fileExists(cachePath)) {
            return exportCaches;
        }

        try {
            Properties properties = new Properties();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    new FileInputStream(cachePath));
            properties.load(bufferedInputStream);
            Set<String> keys = properties.stringPropertyNames();
            // Each value is a hex string that is turned back into bytes and read as one Record. A
            // bad entry is logged and skipped, and the remaining entries still load.
            for (String key : keys) {
                String value = properties.getProperty(key);
                if (value == null) {
                    continue;
                }

                ObjectInputStream objectInputStream = null;
                try {
                    objectInputStream = new ObjectInputStreamWrap(new ByteArrayInputStream(CalUtils.hexToBytes(value)), Record.class);
                    Record exportCache = (Record) objectInputStream.readObject();
                    if (exportCache != null) {
                        exportCaches.add(exportCache);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (objectInputStream != null) {
                        try {
                            objectInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return exportCaches;
    }

    /**
     * Uses the same key formula as Record.getUniqueKey, so a row matches only if its url equals
     * downloadUrl; null and empty are treated alike. Returns whatever the DAO gives for an unknown
     * key.
     */
    public Record queryRecord(FileItem fileItem, String downloadUrl) {
        return CoreData.getInstance("download_export").getDao(Record.class).queryByKey(Record.generateUniqueKey(fileItem.getFile_version_key(), downloadUrl));
    }

    /**
     * Must run before any other record method. The database is a hidden file in the download
     * folder, schema version 2, and its password comes from decrypting a string resource.
     */
    public void initDatabase(Application context) {
        CoreData.init(context,
                CoreData.Builder
                        .create()
                        .path(getDownloadFilePath(".RECORD_DOWNLOAD_EXPORT_DB_EN"))
                        .name("download_export")
                        .entities(new Class[]{Record.class})
                        .password(Cat.decryptString(context, context.getString(R.string.string_for_file_download)))
                        .version(2));
    }

    /**
     * Replaces by uniqueKey, so saving the same version key and url again overwrites the earlier
     * row.
     */
    public void saveRecord(Record record) {
        CoreData.getInstance("download_export").getDao(Record.class).replace(record);
    }

    @SuppressLint("CheckResult")
    public void startDownload(FileItem fileItem, String downloadSavePath, String downloadUrl, CallBack callBack) {
        // The resolved URL is both the source of the task id and the callback key, so
        // isDownloading and cancelDownload use the same fallback to find this task.
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = buildItemUrl(fileItem);
        }
        // A URL that is already running does not start a second download. replace only swaps an
        // existing entry, so if no callback is registered for the URL, the new one is not stored.
        if (downloader.isRunning(UrlIdGenerator.Companion.generateId(downloadUrl))) {
            //任务正在下载中
            callBacks.replace(downloadUrl, callBack);//使用最新的回调
            return;
        } else {
            // Registered before subscribing so the earliest state event finds the callback.
            callBacks.put(downloadUrl, callBack);
            // Copied into a final local because downloadUrl may have been reassigned, and the
            // anonymous observer can capture only effectively final variables.
            final String downloadKey = downloadUrl;
            RxOffline rx = new RxOffline(downloader);
            rx.download(downloadUrl, CybezoFileCache.getCybezoDownloadPath(), downloadSavePath, new DownloadConfig.Builder()
                    .idGenerator(new UrlIdGenerator(downloadUrl))
                    .build())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<TaskState>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(TaskState taskState) {
                            handleState(taskState, downloadKey);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Removed before notifying, so any later event for this key finds no
                            // callback.
                            CallBack callBack = callBacks.remove(downloadKey);
                            if (callBack != null) {
                                callBack.onFailed((Exception) e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Only states 2 and 3 reach the callback; every other state is ignored. State 2 reports byte
     * counts and leaves the callback registered, while state 3 removes it and reports success with
     * the URL.
     */
    private void handleState(TaskState taskState, String downloadKey) {
        switch (taskState.getState()) {
            case 1:
                break;
            case 2:
                CallBack callBack = callBacks.get(downloadKey);
                if (null != callBack) {
                    callBack.onProgress(taskState.getTotalBytes(), taskState.getDoneBytes());
                }
                break;
            case 3:
                CallBack callBackFinished = callBacks.remove(downloadKey);
                if (null != callBackFinished) {
                    callBackFinished.onSuccess(downloadKey);
                }
                break;
            default:
                break;
        }
    }

    public void cleanInvalidRecords() {
        CoreDao<Record> recordDao = CoreData.getInstance("download_export").getDao(Record.class);

        // Legacy records are copied in before the file is deleted below; reversing the order would
        // lose them.
        List<Record> historyRecords = loadLegacyRecords();//将历史纪录添加到新数据库中
        if (!CollectionUtils.isCollectionEmpty(historyRecords)) {
            recordDao.replace(historyRecords);
        }

        // The legacy file is deleted even when reading it failed or found nothing.
        SystemHelper.deleteFile(getDownloadFilePath(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf"));//删除历史记录

        List<Record> allRecords = recordDao.queryAll();
        List<String> keys = new ArrayList<>();
        // A row is kept only if its save_name still exists in the download folder. Stale keys are
        // collected and deleted in one call.
        for (Record record : allRecords) {
            if (!SystemHelper.fileExists(getDownloadFilePath(record.save_name))) {
                keys.add(record.getUniqueKey());
            }
        }
        if (!keys.isEmpty()) {
            recordDao.deleteByKeys(keys.toArray(new String[]{}));
        }
    }

    public void deleteRecord(FileItem fileItem, String downloadUrl) {
        CoreData.getInstance("download_export").getDao(Record.class).deleteByKey(Record.generateUniqueKey(fileItem.getFile_version_key(), downloadUrl));
    }

    /**
     * 文件下载的状态等于已经下载，并且下载文件是存在的
     *
     * @param fileItem    文件
     * @param downloadUrl 下载文件地址
     * @return true 代表已经下载成功
     */
    public boolean isDownloaded(FileItem fileItem, String downloadUrl) {
        // Returns true only when a row exists and its file is on disk. A row whose file has been
        // removed reads as not downloaded until cleanInvalidRecords drops it.
        Record record = queryRecord(fileItem, downloadUrl);
        if (record == null) {
            return false;
        }
        return SystemHelper.fileExists(getDownloadFilePath(record.save_name));
    }

    /**
     * 正在下载
     *
     * @param fileItem    文件
     * @param downloadUrl 下载文件地址
     * @return true 代表正在下载中
     */
    public boolean isDownloading(FileItem fileItem, String downloadUrl) {
        // Uses the same empty-URL fallback as startDownload so the task id matches.
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = buildItemUrl(fileItem);
            return downloader.isRunning(UrlIdGenerator.Companion.generateId(downloadUrl));
        }
        return downloader.isRunning(UrlIdGenerator.Companion.generateId(downloadUrl));
    }

    public void cancelDownload(FileItem fileItem, String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = buildItemUrl(fileItem);
        }
        // Cancels the task by its URL id, then calls onCancel. The callback stays in callBacks
        // afterwards.
        downloader.cancel(UrlIdGenerator.Companion.generateId(downloadUrl));
        CallBack callback = callBacks.get(downloadUrl);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
