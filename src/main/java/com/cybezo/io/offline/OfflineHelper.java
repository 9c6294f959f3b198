package com.cybezo.io.offline;

import android.os.Looper;
import android.support.annotation.MainThread;

import com.zenverel.core.CoreData;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.io.offline.exception.WrappedOfflineException;
import com.cybezo.io.offline.handler.FromEncryptHandler;
import com.cybezo.io.offline.handler.FromOfflineHandler;
import com.cybezo.io.offline.handler.FromPreviewHandler;
import com.cybezo.io.offline.handler.OfflineHandler;
import com.cybezo.io.offline.handler.OfflineInternalListener;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.model.transfer.OfflineState;
import com.cybezo.net.NetworkException;
import com.cybezo.net.monitor.NetworkChangeListener;
import com.cybezo.net.monitor.NetType;
import com.cybezo.net.monitor.NetworkMonitor;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.cache.NoCacheHandler;
import com.bravilia.transfermanager.download.stream.DefaultDownloadStream;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;
import com.bravilia.transfermanager.monitor.MonitorListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 支持在任意线程MainThread外使用，不过建议在MainToread中使用！
 */
@SuppressWarnings("ConstantConditions")
public class OfflineHelper {
    public static final OfflineHelper instance = new OfflineHelper();
    final Map<String, OfflineListener> listeners = new HashMap<>();
    Map<String, OfflineQueueListener> queueListeners = new HashMap<>();
    private final NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(boolean connect, NetType netType) {
            boolean wifi = netType == NetType.NET_WIFI;
            if (connect && (!SettingProvider.isWifiDownloadOnly() || (SettingProvider.isWifiDownloadOnly() && wifi))) {
                //遍历所有记录，恢复需要重试的记录
                for (NewOfflineRecord record : records) {
                    if (OfflineState.isWaitingForNet(record.getState())) {
                        enqueue(record.fileItem);
                    }
                }
            }
        }
    };
    private final OfflineInternalListener internalListener = new OfflineInternalListener() {
        @Override
        public void onWait(NewOfflineRecord record) {
            //添加至队列中
            if (!records.contains(record)) {
                records.add(record);
            }
            CoreData.getInstance().getDao(NewOfflineRecord.class).replaceAsync(record);
            for (OfflineListener listener : listeners.values()) {
                listener.onRecordAdded(record);
            }
            for (OfflineQueueListener listener : queueListeners.values()) {
                listener.onQueueChanged(getWaitingCount(), getActiveCount());
            }
        }

        @Override
        public void onDownloadUpdate(NewOfflineRecord record, boolean fromEncrypt) {
            if (fromEncrypt) {
                CoreData.getInstance().getDao(NewOfflineRecord.class).replaceAsync(record);
            }
            for (OfflineListener listener : listeners.values()) {
                listener.onProgress(record);
            }
        }

        @Override
        public void onStart(NewOfflineRecord record) {
            CoreData.getInstance().getDao(NewOfflineRecord.class).replaceAsync(record);
            for (OfflineListener listener : listeners.values()) {
                listener.onStart(record);
            }
        }

        @Override
        public void onEncryptProgress(NewOfflineRecord record, boolean fromEncrypt) {
            if (fromEncrypt) {
                CoreData.getInstance().getDao(NewOfflineRecord.class).replaceAsync(record);
            }
            for (OfflineListener listener : listeners.values()) {
                listener.onEncryptProgress(record);
            }
        }

        @Override
        public void onPreviewProgress(NewOfflineRecord record, boolean fromEncrypt) {
            if (fromEncrypt) {
                CoreData.getInstance().getDao(NewOfflineRecord.class).replaceAsync(record);
            }
            for (OfflineListener listener : listeners.values()) {
                listener.onPreviewProgress(record);
            }
        }

        @Override
        public void onSucceed(NewOfflineRecord record) {
            records.remove(record);
            handlers.remove(taskKey(record.fileItem));
            CoreData.getInstance().getDao(NewOfflineRecord.class).replaceAsync(record);

            NewOfflineItem offlineItem = NewOfflineItem.create(record);
            NewOfflineItemService.instance().replace(offlineItem);

            for (OfflineListener listener : listeners.values()) {
                listener.onRecordCompleted(record);
            }
            for (OfflineQueueListener listener : queueListeners.values()) {
                listener.onQueueChanged(getWaitingCount(), getActiveCount());
            }
            startEarliestWaiting();
        }

        @Override
        public void onWaitForNet(NewOfflineRecord record) {
            CoreData.getInstance().getDao(NewOfflineRecord.class).replaceAsync(record);
            for (OfflineListener listener : listeners.values()) {
                listener.onReady(record);
            }
        }

        @Override
        public void onFailed(NewOfflineRecord record, Exception exception) {
            handlers.remove(taskKey(record.fileItem));
            if (exception instanceof NetworkException && ((NetworkException) exception).getCode() == 498) {
                enqueue(record.fileItem);
            } else {
                CoreData.getInstance().getDao(NewOfflineRecord.class).replaceAsync(record);
                for (OfflineListener listener : listeners.values()) {
                    listener.onRecordFailed(record, exception);
                }
                for (OfflineQueueListener listener : queueListeners.values()) {
                    listener.onQueueChanged(getWaitingCount(), getActiveCount());
                }
                startEarliestWaiting();
            }
        }
    };
    final Map<String, OfflineHandler> handlers = new HashMap<>();
    final List<NewOfflineRecord> records = new ArrayList<>();
    private final DownloadManager downloadManager = new DownloadManager.Builder()
            .connectionFactory(new CybezoOfflineConnection.Factory())
            .downloadStreamFactory(new IDownloadStream.Factory() {
                @Override
                public IDownloadStream create(IDownloadTask task) {
                    return new DefaultDownloadStream(task);
                }
            })
            .enabled(true)
            .executor(new ThreadPoolExecutor(1, 1, 0L,
                    TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>()))
            .cacheHandler(new NoCacheHandler())
            .monitorListener(new MonitorListener() {
                @Override
                public void onException(Exception e, String s) {
                    CrashReport.postCatchedException(new WrappedOfflineException(s, e));
                }
            })
            .build();

    private OfflineHelper() {
        NetworkMonitor.INSTANCE.addListener(OfflineHelper.class.getSimpleName(), networkListener);
        loadRecords();
    }

    private void loadRecords() {
        Observable.create(new ObservableOnSubscribe<List<NewOfflineRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NewOfflineRecord>> emitter) {
                try {
                    emitter.onNext(CoreData.getInstance().getDao(NewOfflineRecord.class).queryAll());
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<NewOfflineRecord>>() {
            public void handleRecords(List<NewOfflineRecord> records) {
                if (records != null) {
                    //移除已经下载完成（将要转移到其他页面中），将其他状态恢复为等待网络状态
                    for (Iterator<NewOfflineRecord> iterator = records.iterator(); iterator.hasNext(); ) {
                        NewOfflineRecord record = iterator.next();
                        if (OfflineState.isSucceed(record.getState())) {
                            iterator.remove();
                        } else if (!OfflineState.isFinished(record.getState())) {
                            record.setState(OfflineState.wait_for_net);
                            record.encrypted = 0;
                        }
                    }
                    OfflineHelper.this.records.addAll(records);
                    //按照添加的时间升序排列
                    Collections.sort(OfflineHelper.this.records, new Comparator<NewOfflineRecord>() {
                        public int compareByAddedTime(NewOfflineRecord left, NewOfflineRecord right) {
                            return Long.compare(left.getAddedTime(), right.getAddedTime());
                        }

                        @Override
                        public int compare(NewOfflineRecord leftRecord, NewOfflineRecord rightRecord) {
                            return compareByAddedTime(leftRecord, rightRecord);
                        }
                    });
                }
                if (NetworkMonitor.INSTANCE.isConnected() && (
                        !SettingProvider.isWifiDownloadOnly() || (SettingProvider.isWifiDownloadOnly() && NetworkMonitor.INSTANCE.isWifi()))) {
                    //遍历所有记录，恢复需要重试的记录
                    for (NewOfflineRecord record : OfflineHelper.this.records) {
                        if (OfflineState.isWaitingForNet(record.getState())) {
                            enqueue(record.fileItem);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                AppDebug.d("OfflineHelper", "recover offline records form db failed!");
                CrashReport.postCatchedException(new WrappedOfflineException("recover offline records form db failed!", e));
            }

            @Override
            public void onNext(List<NewOfflineRecord> value) {
                handleRecords(value);
            }
        });
    }

    final String taskKey(FileItem fileItem) {
        return fileItem.getFile_version_key() + fileItem.getId();
    }

    final void startEarliestWaiting() {
        if (!records.isEmpty()) {
            NewOfflineRecord record = null;
            for (NewOfflineRecord item : records) {
                if (!OfflineState.isFinished(item.getState())) {
                    if (record == null) {
                        record = item;
                    } else if (item.inqueueTime < record.inqueueTime) {
                        record = item;
                    }
                }
            }
            //开始等待中最早的那个任务
            if (record != null && record.getState().equals(OfflineState.wait)) {
                handlers.get(taskKey(record.fileItem)).start();
            }
        }
    }

    private void ensureMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            AppDebug.logError("OfflineHelper", "all methods of OfflineHelper should be called in main thread!!", new Throwable());
        }
    }

    @MainThread
    public void checkMainThread() {
        ensureMainThread();
    }

    @MainThread
    public void enqueue(final FileItem fileItem) {
        enqueue(fileItem, "", null);
    }


    /**
     * 添加缓存任务
     */
    @MainThread
    public void enqueue(final FileItem fileItem, String listenerKey, OfflineListener listener) {
        enqueue(fileItem, listenerKey, listener, false);
    }

    @MainThread
    @SuppressWarnings("unchecked")
    public void enqueue(final FileItem fileItem, String listenerKey, OfflineListener listener, final boolean isUpdate) {
        ensureMainThread();
        if (listener != null) {
            addListener(listenerKey, listener);
        }

        if (isDownloading(fileItem)) {//如果已经在下载，直接忽略
            return;
        }
        //查找对应的record
        NewOfflineRecord record = null;
        for (NewOfflineRecord item : records) {
            if (taskKey(item.fileItem).equals(taskKey(fileItem))) {
                record = item;
                break;
            }
        }

        OfflineHandler offlineHandler;
        if (record != null) {//已经在列表中，可能是失败了
            if (!OfflineState.isFailed(record.getState()) && record.total > 0) {
                if (record.current < record.total) {
                    offlineHandler = new FromOfflineHandler(downloadManager, record, internalListener);
                } else {//已经下载完毕，通知加密
                    offlineHandler = new FromEncryptHandler(record, internalListener);
                }
            } else {//失败，即使曾经下载了，重新尝试一次
                offlineHandler = new FromPreviewHandler(downloadManager, record, internalListener);
            }
            //重置数据
            record.inqueueTime = System.currentTimeMillis();
            record.setState(OfflineState.wait);
            internalListener.onWait(record);
        } else {//新插入
            record = new NewOfflineRecord();
            record.fileItem = fileItem;
            record.inqueueTime = System.currentTimeMillis();
            record.kind = OfflineUtils.getCategory(fileItem);
            record.setUpdate(isUpdate);
            record.setState(OfflineState.wait);
            // 新增保存一次信息，否则start后未创建record
            internalListener.onWait(record);
            offlineHandler = new FromPreviewHandler(downloadManager, record, internalListener);
        }
        handlers.put(taskKey(fileItem), offlineHandler);
        startEarliestWaiting();
    }


    @MainThread
    public void enqueue(final FileItem fileItem, final boolean isUpdate) {
        enqueue(fileItem, "", null, isUpdate);
    }


    /**
     * 移除监听器
     *
     * @param key key值
     */
    @MainThread
    public void removeListener(String key) {
        ensureMainThread();
        listeners.remove(key);
    }

    /**
     * 添加监听器
     *
     * @param key      key值
     * @param listener 监听器
     */
    @MainThread
    public void addListener(String key, OfflineListener listener) {
        ensureMainThread();
        listeners.put(key, listener);
    }

    @MainThread
    public void addQueueListener(String key, OfflineQueueListener listener) {
        ensureMainThread();
        queueListeners.put(key, listener);
    }

    @MainThread
    public void cancelAll() {
        ensureMainThread();
        for (Iterator<NewOfflineRecord> it = records.iterator(); it.hasNext(); ) {
            NewOfflineRecord item = it.next();
            OfflineHandler handler = handlers.remove(taskKey(item.fileItem));
            if (handler != null) {
                handler.cancel();
            }
            item.setState(OfflineState.canceled);
            it.remove();//执行完了就移除
        }
        CoreData.getInstance().getDao(NewOfflineRecord.class).deleteAllAsync();
    }

    @MainThread
    public void pause(FileItem fileItem) {
        ensureMainThread();
        OfflineHandler handler = handlers.remove(taskKey(fileItem));
        if (handler != null) {
            handler.pause();
        }
        for (NewOfflineRecord record : records) {
            if (taskKey(record.fileItem).equals(taskKey(fileItem))) {
                record.setState(OfflineState.paused);
                CoreData.getInstance().getDao(NewOfflineRecord.class).replaceAsync(record);

                for (OfflineListener listener : listeners.values()) {
                    listener.onPaused(record);
                }
                for (OfflineQueueListener listener : queueListeners.values()) {
                    listener.onQueueChanged(getWaitingCount(), getActiveCount());
                }
                break;
            }
        }

        startEarliestWaiting();
    }

    @MainThread
    public void removeQueueListener(String key) {
        ensureMainThread();
        queueListeners.remove(key);
    }

    @MainThread
    public List<NewOfflineRecord> getRecords() {
        ensureMainThread();
        return new ArrayList<>(records);
    }


    /**
     * 将任务移除
     *
     * @param fileItem 被操作的文件
     */
    @MainThread
    public void cancel(FileItem fileItem) {
        ensureMainThread();
        OfflineHandler handler = handlers.remove(taskKey(fileItem));
        if (handler != null) {
            handler.cancel();
        }

        for (Iterator<NewOfflineRecord> it = records.iterator(); it.hasNext(); ) {
            NewOfflineRecord record = it.next();
            if (taskKey(record.fileItem).equals(taskKey(fileItem))) {
                record.setState(OfflineState.canceled);
                it.remove();
                CoreData.getInstance().getDao(NewOfflineRecord.class).deleteByKeyAsync(record.getIndex());

                for (OfflineListener listener : listeners.values()) {
                    listener.onRecordCancelled(record);
                }
                for (OfflineQueueListener listener : queueListeners.values()) {
                    listener.onQueueChanged(getWaitingCount(), getActiveCount());
                }
                break;
            }
        }

        startEarliestWaiting();
    }

    /**
     * 队列是否为空
     *
     * @return 如果队列为空，则返回true，否则返回false
     */
    @MainThread
    public boolean isEmpty() {
        ensureMainThread();
        return records.isEmpty();
    }


    /**
     * 指定的文件是否正在离线缓存中
     *
     * @param fileItem 被判断文件
     * @return 如果已经在队列中，则返回true，否则返回false
     */
    @MainThread
    public boolean isDownloading(FileItem fileItem) {
        ensureMainThread();
        for (NewOfflineRecord record : records) {
            if (taskKey(record.fileItem).equals(taskKey(fileItem))
                    && (OfflineState.isExecuting(record.getState())
                    || OfflineState.isWaiting(record.getState())
                    || OfflineState.isReady(record.getState()))) {
                return true;
            }
        }
        return false;
    }

    @MainThread
    public int getWaitingCount() {
        ensureMainThread();
        int count = 0;
        for (NewOfflineRecord record : records) {
            if (OfflineState.isWaiting(record.getState())) {
                count++;
            }
        }
        return count;
    }


    /**
     * 指定文件是否在等待连接网络
     *
     * @return 如果正在等待，则返回true，否则返回false
     */
    @MainThread
    public boolean isWaitingForNet(FileItem fileItem) {
        ensureMainThread();
        for (NewOfflineRecord record : records) {
            if (taskKey(record.fileItem).equals(taskKey(fileItem))
                    && OfflineState.isWaitingForNet(record.getState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 正在执行的任务数
     *
     * @return 正在下载的任务的总数
     */
    @MainThread
    public int getActiveCount() {
        ensureMainThread();
        int count = 0;
        for (NewOfflineRecord record : records) {
            if (OfflineState.isExecuting(record.getState())
                    || OfflineState.isReady(record.getState())
                    || OfflineState.isWaitingForNet(record.getState())) {
                count++;
            }
        }
        return count;
    }
}
