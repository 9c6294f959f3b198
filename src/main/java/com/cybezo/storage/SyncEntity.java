/*
 * Plain entity with public fields and a no-argument constructor. The value is always kept as text,
 * and valueType records which type that text came from.
 */
package com.cybezo.storage;

import com.zenverel.annotation.Entity;

/**
 * 同步存储中的一个键值，存于数据库 storage_sync_data_db，各进程共享
 */
@Entity
public class SyncEntity {
    public String storage;
    /**
     * 存储名与键合成的唯一键
     */
    public String uniqueKey;
    /**
     * The key inside its storage; uniqueKey combines it with the storage name.
     */
    public String key;
    public String value;
    public SyncEntity$ValueType valueType;

    public SyncEntity() {
    }

    public SyncEntity(String storage, String uniqueKey, String key, String value, SyncEntity$ValueType valueType) {
        this.storage = storage;
        this.uniqueKey = uniqueKey;
        this.key = key;
        this.value = value;
        this.valueType = valueType;
    }
}
