package com.cybezo.model.coredata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybezo.model.coredata.migration.Migration320;
import com.cybezo.model.item.HDSupport;
import com.cybezo.model.item.RepresentationInfo;
import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The app's database cybezo-db on real SQLite: a data service, the query/update/delete/count sets, an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {

    private static void init(Application app) {
        CoreData.init(app, CoreData.Builder.create().name("cybezo-db").entities(HDSupport.class, RepresentationInfo.class)
                .version(94).a(new Migration320()));
    }

    private static CoreDao<HDSupport> dao() {
        return CoreData.getInstance().getDao(HDSupport.class);
    }

    @Test
    public void serviceReplacesQueriesAndDeletes() {
        init(RuntimeEnvironment.getApplication());
        HDSupportService.replace(new HDSupport("v1", 1));
        HDSupportService.replace(new HDSupport("v1", 2));
        assertTrue(HDSupportService.hasHDSupport("v1"));
        assertEquals(1, dao().queryAll().size());
        assertEquals(2, dao().queryByKey("v1").file_id);
        HDSupportService.remove("v1");
        assertFalse(HDSupportService.hasHDSupport("v1"));
    }

    @Test
    public void setsFilterOrderUpdateCountAndDelete() {
        init(RuntimeEnvironment.getApplication());
        dao().replace(Arrays.asList(new HDSupport("v1", 1), new HDSupport("v2", 2), new HDSupport("v3", 3), new HDSupport("it's", 3)));
        assertEquals(2, dao().query().b("file_id").c(3).a().size());
        assertEquals(2, dao().query().b("file_id").d(3).a().size());
        assertEquals(2, dao().query().b("file_version_key").b(new String[]{"v1", "it's"}).a().size());
        List<HDSupport> newest = dao().query().b("file_id").d(3).b("file_id").c();
        assertEquals("v2", newest.get(0).file_version_key);
        assertEquals(1, dao().query().c("file_id").a(1).c().size());

        assertTrue(dao().update().a("file_id", 7).b("file_version_key").c("v2").a());
        assertEquals(7, dao().queryByKey("v2").file_id);
        assertEquals(Integer.valueOf(7), dao().func().b("file_id").d().getAsInteger("result_max"));
        assertEquals(Integer.valueOf(3), dao().func().c().c("file_id").b(new Long[]{3L, 7L}).a().getAsInteger("result_count"));

        dao().delete().b("file_id").c(3).b("file_version_key").d("v3").a();
        assertNull(dao().queryByKey("it's"));
        dao().deleteByKeys("v1", "v2");
        assertEquals(Arrays.asList("v3"), Arrays.asList(dao().queryAll().get(0).file_version_key));
        assertEquals(1, dao().queryAll().size());
    }

    @Test
    public void upgradeRunsMigration320AndAddsMissingColumns() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("cybezo-db"), null);
        old.execSQL("CREATE TABLE CONTACT (id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("INSERT INTO CONTACT VALUES (1, 'old')");
        old.execSQL("CREATE TABLE HDSUPPORT (file_version_key TEXT PRIMARY KEY)");
        old.execSQL("INSERT INTO HDSUPPORT VALUES ('kept')");
        old.setVersion(74);
        old.close();

        init(app);

        assertTrue(HDSupportService.hasHDSupport("kept"));
        HDSupportService.replace(new HDSupport("new", 5));
        assertEquals(5, dao().queryByKey("new").file_id);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cybezo-db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('CONTACT', 'REPRESENTATION_INFO')", null);
        assertEquals(1, tables.getCount());
        tables.close();
        assertEquals(94, db.getVersion());
        db.close();
    }
}
