/*
 * Checks StorageProvider's synced storage against its backing database. init registers two
 * storages in different groups, one marked synced and one not, and passes a Gson-backed
 * IJsonProcessor. The synced storage's values are counted as SyncEntity rows in the CoreData
 * instance tagged storage_sync_data_tag, and clearGroup is shown to empty only the group it names.
 */
package com.cybezo.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cybezo.storage.processor.IJsonProcessor;
import com.google.gson.Gson;
import com.zenverel.core.CoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** A synced storage keeps its values in storage_sync_data_db; clearing its group empties it. */
@RunWith(RobolectricTestRunner.class)
public class StorageProviderTest {

    @Test
    public void syncStorageWritesReadsAndClearsThroughTheDatabase() {
        final Gson gson = new Gson();
        // The trailing true on user_sync_config is what makes get return a SyncStorage.
        // app_config, added without it and in group_app, is the control for clearGroup.
        StorageProvider.init(RuntimeEnvironment.getApplication(), 1, new StorageProvider$Config()
                .addStorage("user_sync_config", "group_user", true)
                .addStorage("app_config", "group_app"), new IJsonProcessor() {
            @Override
            public String toJson(Object object) {
                return gson.toJson(object);
            }

            @Override
            public <T> T fromJson(String json, Class<T> clazz) {
                return gson.fromJson(json, clazz);
            }
        });
        Storage sync = StorageProvider.get("user_sync_config");
        assertTrue(sync instanceof SyncStorage);

        // Two values are written inside a transaction and one outside it. Each key becomes its own
        // row, so the database holds 3 rows.
        sync.beginTransaction();
        sync.put("Auth-Token", "token");
        sync.put("expires_at", 42L);
        sync.commitTransaction();
        sync.putStringSet("ids", new HashSet<>(Arrays.asList("a", "b")));
        assertEquals("token", sync.getString("Auth-Token"));
        assertEquals(42L, sync.getLong("expires_at"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), sync.getStringSet("ids"));
        assertEquals(3, CoreData.getInstance("storage_sync_data_tag").getDao(SyncEntity.class).queryAll().size());

        // remove deletes one key. clearGroup("group_user") then drops the rest of that group,
        // while app_config's msg_filter, in group_app, stays true.
        sync.remove("ids");
        assertFalse(sync.contains("ids"));
        StorageProvider.get("app_config").putBoolean("msg_filter", true);
        StorageProvider.clearGroup("group_user");
        assertFalse(sync.contains("Auth-Token"));
        assertTrue(StorageProvider.get("app_config").getBoolean("msg_filter"));
    }
}
