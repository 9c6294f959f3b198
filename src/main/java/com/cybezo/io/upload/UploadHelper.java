/*
 * Holds the process-wide upload queue: a list of records plus a map from the key
 * "filePath#folderId" to the handler that runs each record's upload. Records are loaded from the
 * database asynchronously at construction, added through enqueueUpload, and changed by pause,
 * cancel and network events. After such changes startNextUpload picks the unfinished record with
 * the earliest inqueueTime and starts its handler only if that record is in wait. Handler
 * callbacks come back through UploadRecordListener, which saves the record, notifies listeners and
 * calls startNextUpload again. Tagged listener maps receive per-record events and queue counts.
 */
package com.cybezo.io.upload;

import android.os.Looper;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.zenverel.core.CoreData;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.upload.handler.DirectUploadHandler;
import com.cybezo.io.upload.handler.ResumableUploadHandler;
import com.cybezo.io.upload.handler.UploadHandler;
import com.cybezo.io.upload.handler.UploadInternalListener;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.net.monitor.NetworkChangeListener;
import com.cybezo.net.monitor.NetworkMonitor;
import com.cybezo.net.monitor.NetType;
import com.bravilia.transfermanager.upload.UploadManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Keeps the upload queue and its records and starts the earliest queued upload.
 * All public methods are meant to be called on the main thread.
 */
public class UploadHelper {

    /**
     * Created eagerly when the class loads, so the network registration and the database load in
     * the constructor run the first time the class is used.
     */
    public static final UploadHelper instance = new UploadHelper();

    /**
     * Per-record event listeners keyed by tag; adding with a tag already present replaces the
     * earlier listener.
     */
    final Map<String, UploadListener> listeners = new HashMap<>();

    /**
     * Receive the waiting, active and failed counts after queue changes, keyed by tag like the
     * listeners above.
     */
    final Map<String, UploadQueueListener> queueListeners = new HashMap<>();

    /**
     * On disconnect, executing or waiting records are paused and moved to wait_for_net, and failed
     * ones are moved to wait_for_net too. On reconnect, each wait_for_net record gets a handler if
     * it lacks one and is set to wait, and then the next upload is tried.
     */
    private final NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(boolean connected, NetType netType) {
            if (!connected) {
                for (NewUploadRecord uploadRecord : records) {
                    if (UploadState.isFinished(uploadRecord.getState())) {
                        continue;
                    }
                    if (UploadState.isExecuting(uploadRecord.getState())
                            || UploadState.isWaiting(uploadRecord.getState())) {
                        // pauseRecord removes the handler and saves the record as paused;
                        // overwriting that with wait_for_net keeps the record eligible for the
                        // reconnect branch below.
                        pauseRecord(uploadRecord);
                        uploadRecord.setState(UploadState.wait_for_net);
                        // Used to save the new state and notify listeners; the record is already
                        // in the list, so it is not added again.
                        internalListener.onRecordAdded(uploadRecord);
                    } else if (UploadState.failed.equals(uploadRecord.getState())) {
                        uploadRecord.setState(UploadState.wait_for_net);
                        internalListener.onRecordAdded(uploadRecord);
                    }
                }
            } else {
                for (NewUploadRecord uploadRecord : records) {
                    if (UploadState.wait_for_net.equals(uploadRecord.getState())) {
                        // A paused record lost its handler in pauseRecord, so a new one is built
                        // here, resumable or direct as the record supports.
                        if (!handlers.containsKey(keyOf(uploadRecord))) {
                            handlers.put(keyOf(uploadRecord), uploadRecord.supportResumable()
                                    ? new ResumableUploadHandler(manager, uploadRecord, internalListener)
                                    : new DirectUploadHandler(manager, uploadRecord, internalListener));
                        }
                        uploadRecord.setState(UploadState.wait);
                        internalListener.onRecordAdded(uploadRecord);
                    }
                }
                // Called once after all records are set to wait, so the earliest of them is the
                // one started.
                startNextUpload();
            }
        }
    };

    private final UploadInternalListener internalListener = new UploadRecordListener(this);

    private UploadManager manager;

    final List<NewUploadRecord> records = new ArrayList<>();

    final Map<String, UploadHandler> handlers = new HashMap<>();

    private UploadHelper() {
        manager = new UploadManager.Builder()
                .executor(Executors.newSingleThreadExecutor())
                .processorFactory(new HttpUrlProcessorFactory(this))
                .fileProviderFactory(new RandomFileProviderFactory(this))
                .monitorListener(new MonitorErrorReporter(this))
                .build();

        // Registered before the load finishes, so network changes that arrive in between act only
        // on records enqueued since construction.
        NetworkMonitor.INSTANCE.addListener(UploadHelper.class.getSimpleName(), networkListener);
        // Returns at once; the records arrive later on the main thread through
        // RecordsLoadObserver.
        loadRecordsFromDb();
    }

    /**
     * For example, "/sdcard/a.jpg" with folder 42 gives "/sdcard/a.jpg#42", so the same file can
     * be queued once for each destination folder.
     */
    private String buildKey(String filePath, long folderId) {
        return filePath + "#" + folderId;
    }

    final String keyOf(NewUploadRecord record) {
        return buildKey(record.fileSavePath, record.folder_id);
    }

    /**
     * Scans the whole list for the smallest inqueueTime, so list order does not matter, and a tie
     * keeps the record seen first. For example, with one record executing at time 50 and another
     * in wait at time 100, the earliest is the executing one, so nothing new starts; this is how
     * one upload at a time is kept.
     */
    final void startNextUpload() {
        if (!records.isEmpty()) {
            NewUploadRecord recordToUpload = null;
            for (NewUploadRecord newUploadRecord : records) {
                if (UploadState.isFinished(newUploadRecord.getState())) {
                    continue;
                }
                if (recordToUpload == null) {
                    recordToUpload = newUploadRecord;
                } else if (newUploadRecord.inqueueTime < recordToUpload.inqueueTime) {
                    recordToUpload = newUploadRecord;
                }
            }
            // Only the earliest unfinished record is started, and only if it is still waiting
            if (recordToUpload != null && recordToUpload.getState().equals(UploadState.wait)) {
                // Relies on a handler being stored under the key of every waiting record;
                // enqueueUpload and the reconnect branch put one before they call this method.
                handlers.get(keyOf(recordToUpload)).start();
            }
        }
    }

    /**
     * The query runs on the io scheduler and the result is delivered on the main thread, so
     * records is changed only from the main thread.
     */
    private void loadRecordsFromDb() {
        Observable.create(new RecordsSubscriber(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecordsLoadObserver(this));
    }

    /**
     * Only logs a warning with a stack trace; the caller goes on running on its current thread.
     */
    private void warnIfNotMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            AppDebug.warn("UploadHelper", "all methods of UploadHelper should be called in main thread!!", new Throwable());
        }
    }

    /**
     * Returns a new list in list order that holds the same record objects, so a caller may change
     * the list itself, but changes to the records are shared.
     */
    @MainThread
    public List<NewUploadRecord> getRecordsByFolder(long folderId) {
        warnIfNotMainThread();
        List<NewUploadRecord> result = new ArrayList<>();
        for (NewUploadRecord record : records) {
            if (record.folder_id == folderId) {
                result.add(record);
            }
        }
        return result;
    }

    @MainThread
    public void ensureMainThread() {
        warnIfNotMainThread();
    }

    @MainThread
    public void addUploadTask(long destFolderId, UploadFileBeen uploadFileBeen) {
        enqueueUpload(destFolderId, uploadFileBeen.getPath(), uploadFileBeen.getTarget_file_id(),
                uploadFileBeen.getName());
    }

    /**
     * Returns early if the same file and folder is executing or ready. Otherwise it reuses the
     * stored record for that key, or creates one, then resets it to wait with the current time as
     * inqueueTime, which moves it behind every record queued earlier. It then saves and announces
     * the record and stores its handler before trying to start the next upload.
     */
    @MainThread
    public void enqueueUpload(long destFolderId, String filePath, long target_file_id, String fileName) {
        warnIfNotMainThread();
        if (isUploading(filePath, destFolderId)) {
            return;
        }
        NewUploadRecord record = null;
        for (NewUploadRecord newUploadRecord : records) {
            if (keyOf(newUploadRecord).equals(buildKey(filePath, destFolderId))) {
                record = newUploadRecord;
                break;
            }
        }
        UploadHandler handler;
        // An existing record keeps its own target id and name, so those arguments only matter for
        // a new record, and a new record always gets a direct handler.
        if (record != null && record.supportResumable()) {
            handler = new ResumableUploadHandler(manager, record, internalListener);
        } else if (record != null && !record.supportResumable()) {
            handler = new DirectUploadHandler(manager, record, internalListener);
        } else {
            record = new NewUploadRecord(destFolderId, target_file_id, filePath, fileName);
            handler = new DirectUploadHandler(manager, record, internalListener);
        }
        record.setState(UploadState.wait);
        record.inqueueTime = System.currentTimeMillis();
        internalListener.onRecordAdded(record);
        handlers.put(buildKey(filePath, destFolderId), handler);
        startNextUpload();
    }

    /**
     * Falls back to the name taken from the path when the record's name is null or empty, as
     * TextUtils.isEmpty treats both the same.
     */
    @MainThread
    public void enqueueRecord(NewUploadRecord record) {
        enqueueUpload(
                record.folder_id,
                record.fileSavePath,
                record.target_file_id,
                TextUtils.isEmpty(record.fileName) ? SystemHelper.getFileName(record.fileSavePath) : record.fileName);
    }

    @MainThread
    public void removeListener(String tag) {
        warnIfNotMainThread();
        listeners.remove(tag);
    }

    @MainThread
    public void addListener(String tag, UploadListener listener) {
        warnIfNotMainThread();
        listeners.put(tag, listener);
    }

    @MainThread
    public void addQueueListener(String tag, UploadQueueListener queueListener) {
        warnIfNotMainThread();
        queueListeners.put(tag, queueListener);
    }

    /**
     * Only states for which isExecuting or isReady hold count here; for any other state
     * enqueueUpload goes on to queue the record again.
     */
    @MainThread
    public boolean isUploading(String fileSavePath, long fileParentId) {
        warnIfNotMainThread();
        for (NewUploadRecord record : records) {
            if (keyOf(record).equals(buildKey(fileSavePath, fileParentId))) {
                if (UploadState.isExecuting(record.getState()) || UploadState.isReady(record.getState())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancels each handler, marks every record canceled, empties the list and deletes all stored
     * records; unlike cancelRecord it notifies no listeners and starts nothing.
     */
    @MainThread
    public void cancelAll() {
        warnIfNotMainThread();
        Iterator<NewUploadRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            NewUploadRecord record = iterator.next();
            UploadHandler remove = handlers.remove(keyOf(record));
            if (remove != null) {
                remove.cancel();
            }
            record.setState(UploadState.canceled);
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is walked.
            iterator.remove();
        }
        CoreData.getInstance().getDao(NewUploadRecord.class).deleteAllAsync();
    }

    /**
     * Matches by key rather than by identity, so a different object for the same file and folder
     * cancels the stored record, and that stored record's index is what gets deleted.
     * startNextUpload runs even when nothing matched.
     */
    @MainThread
    public void cancelRecord(NewUploadRecord targetRecord) {
        warnIfNotMainThread();
        UploadHandler remove = handlers.remove(keyOf(targetRecord));
        if (remove != null) {
            remove.cancel();
        }
        Iterator<NewUploadRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            NewUploadRecord record = iterator.next();
            if (!keyOf(record).equals(keyOf(targetRecord))) {
                continue;
            }
            record.setState(UploadState.canceled);
            iterator.remove();
            CoreData.getInstance().getDao(NewUploadRecord.class).deleteByKeyAsync(record.getIndex());
            for (UploadListener listener : listeners.values()) {
                listener.onUploadCancelled(record);
            }
            for (UploadQueueListener queueListener : queueListeners.values()) {
                // Counts are taken after the removal, so the canceled record is no longer
                // included.
                queueListener.onQueueChanged(getWaitingCount(), getActiveCount(), getFailedCount());
            }
            break;
        }
        startNextUpload();
    }

    @MainThread
    public void removeQueueListener(String tag) {
        warnIfNotMainThread();
        queueListeners.remove(tag);
    }

    @MainThread
    public List<NewUploadRecord> getAllRecords() {
        warnIfNotMainThread();
        return new ArrayList<>(records);
    }

    /**
     * The handler is removed rather than kept, so resuming later needs a new one, built by
     * enqueueUpload or by the reconnect branch. The record stays in the list and is saved as
     * paused, and then startNextUpload gets a chance to start another record.
     */
    @MainThread
    public void pauseRecord(NewUploadRecord curRecord) {
        warnIfNotMainThread();
        UploadHandler handler = handlers.remove(keyOf(curRecord));
        if (handler != null) {
            handler.pause();
        }
        for (NewUploadRecord record : records) {
            if (!keyOf(record).equals(keyOf(curRecord))) {
                continue;
            }
            record.setState(UploadState.paused);
            CoreData.getInstance().getDao(NewUploadRecord.class).replaceAsync(record);
            for (UploadListener listener : listeners.values()) {
                listener.onUploadPaused(record);
            }
            for (UploadQueueListener queueListener : queueListeners.values()) {
                queueListener.onQueueChanged(getWaitingCount(), getActiveCount(), getFailedCount());
            }
            break;
        }
        startNextUpload();
    }

    @MainThread
    public boolean isEmpty() {
        warnIfNotMainThread();
        return records.isEmpty();
    }

    @MainThread
    public int getWaitingCount() {
        warnIfNotMainThread();
        int count = 0;
        for (NewUploadRecord uploadRecord : records) {
            if (UploadState.isWaiting(uploadRecord.getState())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Records waiting for the network count as active, so a queue held up while offline still
     * shows them as active rather than waiting.
     */
    @MainThread
    public int getActiveCount() {
        warnIfNotMainThread();
        int count = 0;
        for (NewUploadRecord uploadRecord : records) {
            if (UploadState.isExecuting(uploadRecord.getState()) ||
                    UploadState.isWaitingForNet(uploadRecord.getState())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares with failed directly, so only that exact state is counted.
     */
    @MainThread
    public int getFailedCount() {
        warnIfNotMainThread();
        int count = 0;
        for (NewUploadRecord uploadRecord : records) {
            if (UploadState.failed.equals(uploadRecord.getState())) {
                count++;
            }
        }
        return count;
    }
}
