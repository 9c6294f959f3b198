/*
 * Immutable description of a named storage. Its package-private fields are read directly inside
 * the storage package.
 */
package com.cybezo.storage;

/**
 * 一个存储的描述：名字、所属分组、是否跨进程同步
 */
public final class StorageInfo {
    final String name;
    final String group;
    final boolean sync;

    public StorageInfo(String name, String group, boolean sync) {
        this.name = name;
        this.group = group;
        this.sync = sync;
    }

    /**
     * Shorthand for a storage that is not synced across processes.
     */
    public StorageInfo(String name, String group) {
        this(name, group, false);
    }
}
