/*
 * Registers SQLite databases described by a Builder in a static map keyed by tag, where the tag
 * falls back to the database name. Each database holds one DAO per entity class, found by
 * reflection, plus the migrations. The tables are created, or upgraded, synchronously when the
 * instance is constructed. Each instance owns a single-thread executor for background work, and
 * re-initialising a tag shuts down and closes the previous instance.
 */
package com.zenverel.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个数据库：由 {@link Builder} 描述，按标记（未给标记时为数据库名）取用；
 * 第一个未给标记的数据库是默认数据库
 */
public class CoreData {
    /**
     * Instances are kept by tag; defaultTag is volatile so a default set on one thread is seen by
     * getInstance() on others.
     */
    private static final Map<String, CoreData> instances = new ConcurrentHashMap<>();
    private static final Set<Class<?>> serializableClasses = Collections.synchronizedSet(new LinkedHashSet<Class<?>>());
    private static volatile String defaultTag;

    private final Map<Class<?>, CoreDao<?>> daos = new LinkedHashMap<>();
    private final List<Migration> migrations;
    private final SQLiteOpenHelper helper;
    private final CoreDatabase database;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void init(Context context, Builder builder) {
        String tag = builder.tag != null ? builder.tag : builder.name;
        // Only the first init without a tag sets the default; later untagged inits are reachable
        // only by their name.
        if (builder.tag == null && defaultTag == null) {
            defaultTag = tag;
        }
        // The new instance is fully built (tables created or upgraded) before it replaces the old
        // one, whose executor and helper are then closed.
        CoreData old = instances.put(tag, new CoreData(context, builder));
        if (old != null) {
            old.executor.shutdown();
            old.helper.close();
        }
    }

    public static CoreData getInstance() {
        return getInstance(defaultTag);
    }

    public static CoreData getInstance(String tag) {
        return instances.get(tag);
    }

    /**
     * 调试模式：打印执行的 SQL
     */
    public static void setDebug(boolean debug) {
        CoreDatabase.setDebug(debug);
    }

    /**
     * 登记以序列化形式存储的属性类，反序列化时直接使用
     */
    public static void registerSerializableClass(Class<?> serializableClass) {
        serializableClasses.add(serializableClass);
    }

    public static Class<?>[] getSerializableClasses() {
        return serializableClasses.toArray(new Class<?>[0]);
    }

    /**
     * Fills DAOs first, then migrations, then opens the database. The order matters because
     * getWritableDatabase runs onCreate or onUpgrade right away, and those read daos and
     * migrations.
     */
    private CoreData(Context context, Builder builder) {
        for (Class<?> entity : builder.entities) {
            try {
                // Each entity needs a class named by its full class name plus "CoreDaoImpl" with a
                // no-argument constructor; any failure to find or instantiate it aborts init with
                // IllegalStateException.
                daos.put(entity, (CoreDao<?>) Class.forName(entity.getName() + "CoreDaoImpl").newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("no CoreDao for " + entity.getName(), e);
            }
        }
        // onCreate runs only after every DAO is registered, so a DAO can look up the others
        // through this instance.
        for (CoreDao<?> dao : daos.values()) {
            dao.onCreate(this);
        }
        migrations = builder.migrations;
        if (builder.path != null) {
            new File(builder.path).getParentFile().mkdirs();
        }
        // With a path, SQLiteOpenHelper opens that file (its parent directories were created
        // above); otherwise the name is used in the app's database directory.
        helper = new OpenHelper(context, builder.path != null ? builder.path : builder.name, builder.version);
        database = new CoreDatabase(helper.getWritableDatabase());
    }

    @SuppressWarnings("unchecked")
    public <T> CoreDao<T> getDao(Class<T> entity) {
        return (CoreDao<T>) daos.get(entity);
    }

    CoreDatabase getDatabase() {
        return database;
    }

    /**
     * The single-thread executor runs submitted tasks one at a time, in submission order.
     */
    void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 升级：执行起始版本高于旧版本的迁移（按起始版本排序），迁移表的数据在各迁移间依次转换，
     * 所有表建好（补齐新列）之后写回
     */
    private void upgrade(CoreDatabase db, int oldVersion, int newVersion) {
        // Selects migrations with oldVersion < start version <= newVersion. Example: upgrading 2
        // to 5 with start versions 2, 3, 5 and 6 runs those starting at 3 and 5.
        List<Migration> steps = new ArrayList<>();
        for (Migration migration : migrations) {
            if (oldVersion < migration.getStartVersion() && migration.getStartVersion() <= newVersion) {
                steps.add(migration);
            }
        }
        // Start versions are small ints, so subtraction in the comparator cannot overflow here.
        Collections.sort(steps, new Comparator<Migration>() {
            @Override
            public int compare(Migration m1, Migration m2) {
                return m1.getStartVersion() - m2.getStartVersion();
            }
        });
        Map<String, DataSet> dataSets = new LinkedHashMap<>();
        for (Migration migration : steps) {
            migration.onStart(db, oldVersion, newVersion);
            for (String table : migration.dataMigrationTables()) {
                // A table already taken by an earlier migration is continued from its transformed
                // data; otherwise it is read out of the database and dropped. A table that does
                // not exist gives null and is skipped.
                DataSet dataSet = dataSets.remove(table);
                if (dataSet == null) {
                    dataSet = db.takeDataSet(table);
                }
                if (dataSet != null) {
                    migration.onDataMigrate(dataSet);
                    // The data set is stored under its current table name, so a migration that
                    // renames it makes later steps and the final insert use the new name.
                    dataSets.put(dataSet.getTableName(), dataSet);
                }
            }
        }
        // All tables are created only after every data migration, so the restored rows land in the
        // current schema. Rows for a table that no DAO creates find no columns and are discarded
        // by insert.
        for (CoreDao<?> dao : daos.values()) {
            dao.createTable(db);
        }
        // Data sets are written back in the order their tables were first taken.
        for (DataSet dataSet : dataSets.values()) {
            db.insert(dataSet);
        }
        for (Migration migration : steps) {
            migration.onEnd(db, oldVersion, newVersion);
        }
    }

    private class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database gets every entity table; migrations are not run here.
            CoreDatabase database = new CoreDatabase(db);
            for (CoreDao<?> dao : daos.values()) {
                dao.createTable(database);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            upgrade(new CoreDatabase(db), oldVersion, newVersion);
        }
    }

    public static class Builder {
        private String name;
        private String path;
        private String tag;
        private Class<?>[] entities = new Class<?>[0];
        private int version = 1;
        private final List<Migration> migrations = new ArrayList<>();

        public static Builder create() {
            return new Builder();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * 数据库文件的完整路径，不给时放在应用的数据库目录下
         */
        public Builder path(String path) {
            this.path = path;
            return this;
        }

        /**
         * 取用数据库时的标记
         */
        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder entities(Class<?>... entities) {
            this.entities = entities;
            return this;
        }

        /**
         * android.database.sqlite 不加密数据库文件：密码不被使用
         */
        public Builder password(String password) {
            return this;
        }

        public Builder version(int version) {
            this.version = version;
            return this;
        }

        public Builder addMigration(Migration migration) {
            migrations.add(migration);
            return this;
        }
    }
}
