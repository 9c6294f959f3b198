/*
 * Keeps a process-wide registry of named Storage instances built from a config. init holds a
 * file-based process lock while it constructs each configured storage and calls init on every
 * registered one with the application. It also prepares an internal config storage and sets up the
 * database that sync storages write to. get looks a storage up by name, and clearGroup empties
 * each storage in a group.
 */
package com.cybezo.storage;

import android.app.Application;

import com.zenverel.core.CoreData;
import com.cybezo.storage.processor.IJsonProcessor;
import com.cybezo.storage.tools.ProcessLock;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageProvider {
    private final static Map<String, Storage> storages = new ConcurrentHashMap<>();

    public static Storage get(String name) {
        return storages.get(name);
    }

    public static void init(Application application, int databaseVersion, StorageProvider$Config config, IJsonProcessor processor) {
        Storage storage = new SyncStorage(new StorageInfo("storage_config", "group_storage_config"), processor);
        ProcessLock processLock = null;
        try {
            processLock = ProcessLock.openInFilesDir(application);
            for (StorageInfo info : config.storageInfos) {
                // A later entry with the same name replaces an earlier one in the map.
                storages.put(info.name, info.sync ? new SyncStorage(info, processor) : new SpStorage(info, processor));
            }
            for (Map.Entry<String, Storage> entry : storages.entrySet()) {
                entry.getValue().init(application);
            }
            storage.init(application);
            // The tag given here is the one SyncEditor passes to CoreData.getInstance, and the
            // version comes from the caller.
            CoreData.init(application, CoreData.Builder.create().name("storage_sync_data_db"/*数据库名字*/).tag("storage_sync_data_tag"/*取用数据库时的标识*/).entities(new Class[]{SyncEntity.class}/*可以放多个实体*/).version(databaseVersion/*数据库版本号*/));
            if (storage.contains("version")) {
                storage.getInt("version");//获取上一个版本
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (processLock != null) {
                try {
                    processLock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void clearGroup(String groupName) {
        for (Map.Entry<String, Storage> entry : storages.entrySet()) {
            Storage value = entry.getValue();
            // groupName must not be null, and storages whose group is null never match.
            if (groupName.equals(value.getGroup())) {
                value.clear();
            }
        }
    }
}
