/*
 * Implements SharedPreferences over SyncEntity database rows. Every typed getter looks up one row
 * by the storage name joined to the key and parses the row's text as the requested type, while
 * getAll reads every row of this storage. Writes go through the SyncEditor that edit() returns.
 * getPreferences hands this object to the base Storage, so the base's preference calls land here.
 * lockFile stays null until init has run.
 */
package com.cybezo.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.cybezo.storage.processor.IJsonProcessor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 跨进程同步的存储：键值存于数据库 storage_sync_data_db，写入时以文件锁互斥
 */
public class SyncStorage extends Storage implements SharedPreferences {

    /**
     * Null until init runs; the file name carries the storage name, so each storage gets its own
     * file.
     */
    File lockFile;
    private final SetStringConverter converter = new SetStringConverter();

    SyncStorage(@NonNull StorageInfo info, @NonNull IJsonProcessor processor) {
        super(info, processor);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        lockFile = new File(context.getFilesDir(), "sync_storage_lock_" + getStorageName());
    }

    /**
     * Rows of every storage are looked up through one DAO, so the key is prefixed: storage prefs
     * with key token gives prefs/token.
     */
    String toSyncKey(String key) {
        return getStorageName() + "/" + key;
    }

    private CoreDao<SyncEntity> dao() {
        return CoreData.getInstance("storage_sync_data_tag").getDao(SyncEntity.class);
    }

    @Nullable
    private SyncEntity entity(String key) {
        return dao().queryByKey(toSyncKey(key));
    }

    @Override
    @NonNull
    protected SharedPreferences getPreferences() {
        return this;
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        // Takes only rows whose storage column equals this storage's name. Text is converted back
        // according to valueType, and any other type keeps the stored text.
        for (SyncEntity entity : dao().query().where("storage").eq(getStorageName()).find()) {
            switch (entity.valueType) {
                case _int:
                    all.put(entity.key, Integer.valueOf(entity.value));
                    break;
                case _long:
                    all.put(entity.key, Long.valueOf(entity.value));
                    break;
                case _float:
                    all.put(entity.key, Float.valueOf(entity.value));
                    break;
                case _boolean:
                    all.put(entity.key, Boolean.valueOf(entity.value));
                    break;
                default:
                    all.put(entity.key, entity.value);
            }
        }
        return all;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        SyncEntity entity = entity(key);
        // A missing row gives the default; otherwise the stored text comes back, whatever type
        // wrote it.
        return entity == null ? defValue : entity.value;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        SyncEntity entity = entity(key);
        return entity == null ? defValues : converter.toStringSet(entity.value);
    }

    @Override
    public int getInt(String key, int defValue) {
        SyncEntity entity = entity(key);
        // A row whose text is not an int, such as true, throws NumberFormatException instead of
        // giving the default.
        return entity == null ? defValue : Integer.parseInt(entity.value);
    }

    @Override
    public long getLong(String key, long defValue) {
        SyncEntity entity = entity(key);
        return entity == null ? defValue : Long.parseLong(entity.value);
    }

    @Override
    public float getFloat(String key, float defValue) {
        SyncEntity entity = entity(key);
        return entity == null ? defValue : Float.parseFloat(entity.value);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        SyncEntity entity = entity(key);
        // parseBoolean does not throw: any text other than true, in any letter case, gives false.
        return entity == null ? defValue : Boolean.parseBoolean(entity.value);
    }

    @Override
    public boolean contains(String key) {
        return entity(key) != null;
    }

    @Override
    public Editor edit() {
        return new SyncEditor(this);
    }

    /**
     * 其他进程的写入不会通知到这里，不保存监听
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    }

    /**
     * Register keeps nothing, so there is nothing to remove.
     */
    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
    }
}
