/*
 * Exercises the app's SQLite database cybezo-db under Robolectric through its data services, with
 * hand-written SQL only where the migration test builds an old layout. Each test calls
 * CoreDataManager.init with the application before touching any service; on a file left at version
 * 74, that call upgrades it to 94. The item helper fills every cached row with the id, name, type
 * and space that the queries read back.
 */
package com.cybezo.model.coredata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The app's database cybezo-db on real SQLite, through the app's data services and its migrations. */
@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {

    /**
     * Type follows the class, so a FolderItem is stored as "folder" and anything else as "file";
     * every item is put in the personal space.
     */
    private static <T extends BaseItem> T item(T item, long id, String name) {
        item.id = id;
        item.name = name;
        item.type = item instanceof FolderItem ? "folder" : "file";
        item.full_space = new SpaceType(SpaceType.Type.personal_space);
        return item;
    }

    @Test
    public void folderServiceReplacesQueriesUpdatesAndDeletes() {
        CoreDataManager.init(RuntimeEnvironment.getApplication());
        FileFolderService service = FileFolderService.getInstance();
        FolderItem folder = item(new FolderItem(), 1, "Docs");
        folder.setIs_external_collab_folder(true);
        // The single quote in the name checks that a quote inside a stored value comes back
        // unchanged.
        FileItem file = item(new FileItem(), 2, "it's.txt");
        file.setFile_version_key("v2");
        FileItem trashed = item(new FileItem(), 3, "old.txt");
        trashed.in_trash = true;
        // Of the three cached items, the one with in_trash set is counted only by the trash query,
        // so the personal query returns the other two.
        service.updatePersonalCache(Arrays.<BaseItem>asList(folder, file, trashed));

        List<BaseItem> personal = service.queryPersonalItems();
        assertEquals(2, personal.size());
        assertEquals(1, service.queryInTrash().size());
        FileItem cached = service.queryByFileid(2L);
        assertEquals("it's.txt", cached.name);
        assertEquals("v2", cached.getFile_version_key());
        assertEquals(new SpaceType(SpaceType.Type.personal_space).getDbType(), cached.getSpaceType());
        assertTrue(service.queryByFolderid(1L).isExternalCollabFolder());

        service.setNewInsert(folder);
        assertTrue(service.queryByFolderid(1L).isNewInsert());
        service.resetAllNewInsert();
        assertFalse(service.queryByFolderid(1L).isNewInsert());

        // Replacing the personal cache with just the file drops the folder, but the trashed item
        // is still counted, so this replacement leaves trash rows in place.
        service.updatePersonalCache(Arrays.<BaseItem>asList(file));
        assertNull(service.queryByFolderid(1L));
        assertEquals(1, service.queryInTrash().size());
        service.deleteFile(2);
        assertTrue(service.queryPersonalItems().isEmpty());
    }

    @Test
    public void offlineServiceCountsByConditions() {
        CoreDataManager.init(RuntimeEnvironment.getApplication());
        NewOfflineItemService service = NewOfflineItemService.instance();
        NewOfflineItem offline = new NewOfflineItem();
        offline.fileItem = item(new FileItem(), 5, "a.pdf");
        offline.setFileId(5);
        offline.file_version_key = "v5";
        service.replace(offline);

        // No row is stored under 4, yet one call is true and the other false, so the results turn
        // on the file id: 5 is stored and 6 is not.
        assertTrue(service.isItemOffline(4L, 5L));
        assertFalse(service.isItemOffline(4L, 6L));
        // The version-key overload also needs the key to match, so the same file id 5 with "v4" is
        // not offline.
        assertTrue(service.isItemOffline("v5", 5));
        assertFalse(service.isItemOffline("v4", 5));
        assertEquals("a.pdf", service.queryByFileId(5).fileItem.name);
        service.deleteOfflineItemByIds(Arrays.asList(5L));
        assertFalse(service.isItemOffline(5));
    }

    @Test
    public void upgradeFromVersion74MigratesUploadRecordsAndDropsOldTables() {
        Application app = RuntimeEnvironment.getApplication();
        // Deleting the file first lets the version 74 layout below be written into a fresh
        // database.
        app.deleteDatabase("cybezo-db"); // the application has opened it already at start
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cybezo-db"), null);
        old.execSQL("CREATE TABLE CONTACT (id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("CREATE TABLE UploadRecord (`index` INT PRIMARY KEY, fileName TEXT, total BIGINT, current BIGINT,"
                + " folder_id BIGINT, fileItem TEXT, file_id BIGINT, task_id TEXT, file_version_key TEXT, state TEXT, updateTime BIGINT)");
        // The finished record is expected to come through the upgrade with state succeed and its
        // updateTime 1500 as finishedTime.
        old.execSQL("INSERT INTO UploadRecord VALUES (3, 'a.txt', 10, 10, 8, '{\"id\":7,\"type\":\"file\",\"name\":\"a.txt\"}', 7, 't', 'v7', 'finished', 1500)");
        // This waiting record has no file JSON and file id 0; the test expects only one record
        // after the upgrade, so this row must be gone.
        old.execSQL("INSERT INTO UploadRecord VALUES (4, 'lost.txt', 10, 0, 8, '', 0, 't', '', 'wait', 1600)");
        old.execSQL("CREATE TABLE NewOfflineItem (file_id BIGINT PRIMARY KEY, file_version_key TEXT, updateTime BIGINT)");
        old.execSQL("INSERT INTO NewOfflineItem VALUES (5, 'v5', 1700), (6, 'v6', NULL)"); // a row without its time is dropped
        old.setVersion(74);
        old.close();

        CoreDataManager.init(app);

        List<NewUploadRecord> records = UploadRecordService.instance().queryAll();
        assertEquals(1, records.size());
        NewUploadRecord record = records.get(0);
        assertEquals(3, record.getIndex());
        assertEquals(UploadState.succeed, record.getState());
        assertEquals(1500, record.finishedTime);
        assertEquals(8, record.folder_id);
        assertEquals("a.txt", record.fileItem.name);
        // The highest index comes from the migrated row, 3, not from the dropped row's 4.
        assertEquals(3, UploadRecordService.instance().queryMaxIndex());
        assertTrue(NewOfflineItemService.instance().isItemOffline("v5", 5));
        assertFalse(NewOfflineItemService.instance().isItemOffline(6));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cybezo-db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The migration must remove both old tables, so asking for their names finds no rows.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('CONTACT', 'UploadRecord')", null);
        assertEquals(0, tables.getCount());
        tables.close();
        assertEquals(94, db.getVersion());
        db.close();
    }
}
