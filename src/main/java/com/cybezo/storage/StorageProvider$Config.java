/*
 * Collects StorageInfo entries in call order for StorageProvider.init. Each addStorage returns the
 * same config so calls chain, and the three-argument form lets isSync choose a SyncStorage.
 */
package com.cybezo.storage;

import java.util.ArrayList;
import java.util.List;

public final class StorageProvider$Config {
    final List<StorageInfo> storageInfos = new ArrayList<>();

    public StorageProvider$Config addStorage(String name, String group, boolean isSync) {
        this.storageInfos.add(new StorageInfo(name, group, isSync));
        return this;
    }

    public StorageProvider$Config addStorage(String name, String group) {
        this.storageInfos.add(new StorageInfo(name, group));
        return this;
    }
}
