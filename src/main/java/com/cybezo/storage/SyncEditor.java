/*
 * Implements SharedPreferences.Editor for a SyncStorage by queuing changes in memory and writing
 * them as SyncEntity rows to the shared database on commit. Each put queues a row keyed by the
 * storage's sync key, remove queues that key for deletion, and clear flags a delete of all rows
 * for this storage. commit takes a process lock on the storage's lock file and applies the clear,
 * then the deletions, then the replacements, emptying each queue once it is written.
 */
package com.cybezo.storage;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.cybezo.storage.tools.ProcessLock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SyncEditor implements SharedPreferences.Editor {

    private SyncStorage storage;

    public SyncEditor(SyncStorage storage) {
        this.storage = storage;
    }

    private String getStorageName() {
        return storage.getStorageName();
    }

    /**
     * Rows are keyed by the storage-specific key from toSyncKey, and the plain key is stored
     * alongside it.
     */
    private String getUniqueKey(String key) {
        return storage.toSyncKey(key);
    }

    private File getFile() {
        return storage.lockFile;
    }

    /**
     * Pending writes, deletions and the clear flag survive a commit whose lock cannot be opened,
     * because each is reset only after its own database step runs.
     */
    private final List<SyncEntity> entities = new ArrayList<>();
    private final List<String> deletedKeys = new ArrayList<>();
    private boolean cleared = false;

    public SyncEditor markClear() {
        cleared = true;
        return this;
    }

    public SyncEditor addRemove(String key) {
        deletedKeys.add(getUniqueKey(key));
        return this;
    }

    public SyncEditor addFloat(String key, float value) {
        entities.add(new SyncEntity(getStorageName(), getUniqueKey(key), key, String.valueOf(value), SyncEntity$ValueType._float));
        return this;
    }

    public SyncEditor addInt(String key, int value) {
        entities.add(new SyncEntity(getStorageName(), getUniqueKey(key), key, String.valueOf(value), SyncEntity$ValueType._int));
        return this;
    }

    public SyncEditor addLong(String key, long value) {
        entities.add(new SyncEntity(getStorageName(), getUniqueKey(key), key, String.valueOf(value), SyncEntity$ValueType._long));
        return this;
    }

    public SyncEditor addString(String key, @Nullable String value) {
        entities.add(new SyncEntity(getStorageName(), getUniqueKey(key), key, value, SyncEntity$ValueType._string));
        return this;
    }

    private final SetStringConverter converter = new SetStringConverter();

    public SyncEditor addStringSet(String key, @Nullable Set<String> values) {
        // The converter flattens the set into a single column value, and the row is tagged with
        // the string value type.
        entities.add(new SyncEntity(getStorageName(), getUniqueKey(key), key, converter.toColumnValue(values), SyncEntity$ValueType._string));
        return this;
    }

    public SyncEditor addBoolean(String key, boolean value) {
        entities.add(new SyncEntity(getStorageName(), getUniqueKey(key), key, String.valueOf(value), SyncEntity$ValueType._boolean));
        return this;
    }

    @Override
    public void apply() {
        // Unlike the platform editor's apply, this writes at once on the calling thread because it
        // only calls commit.
        commit();
    }

    @Override
    public SharedPreferences.Editor putString(String key, @Nullable String value) {
        return addString(key, value);
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
        return addStringSet(key, values);
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        return addInt(key, value);
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        return addLong(key, value);
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        return addFloat(key, value);
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return addBoolean(key, value);
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        return addRemove(key);
    }

    @Override
    public SharedPreferences.Editor clear() {
        return markClear();
    }

    @Override
    public boolean commit() {
        ProcessLock processLock = null;
        try {
            processLock = ProcessLock.open(getFile());
            CoreDao<SyncEntity> dao = CoreData.getInstance("storage_sync_data_tag").getDao(SyncEntity.class);
            // The fixed order means deletions never undo writes queued in the same batch:
            // putInt("a", 1) then remove("a") still leaves a = 1, and clear followed by putInt
            // keeps just that one key for this storage.
            if (cleared) {
                dao.delete().where("storage").eq(getStorageName()).execute();
                cleared = false;
            }
            if (!deletedKeys.isEmpty()) {
                dao.deleteByKeys(deletedKeys.toArray(new String[deletedKeys.size()]));
                deletedKeys.clear();
            }
            if (!entities.isEmpty()) {
                dao.replace(entities);
                entities.clear();
            }
            // Reached only after every step ran; an IOException in the try block is printed and
            // leads to false, and a failed release is printed without changing the result.
            return true;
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
        return false;
    }
}
