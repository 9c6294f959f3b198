/*
 * Wraps a SQLiteDatabase so SQL can be logged when debug is on. It also provides the table copy
 * used by migrations: read a table into a DataSet, drop it, and later insert the rows into the
 * recreated table, matching only the columns that still exist.
 */
package com.zenverel.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.utils.SqlUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 对 SQLiteDatabase 的封装；调试模式下打印执行的 SQL
 */
public class CoreDatabase {
    private static final String TAG = "CoreDatabase";
    /**
     * Static, so turning debug on logs SQL from every CoreDatabase instance.
     */
    private static boolean debug;

    private final SQLiteDatabase database;

    public CoreDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public static void setDebug(boolean debug) {
        CoreDatabase.debug = debug;
    }

    private static void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    public void execSQL(String sql) {
        log(sql);
        database.execSQL(sql);
    }

    public Cursor rawQuery(String sql) {
        log(sql);
        return database.rawQuery(sql, null);
    }

    public CoreStatement compileStatement(String sql) {
        log(sql);
        return new CoreStatement(database.compileStatement(sql));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * 表中已有的列名（小写）；表不存在时为空
     */
    public Set<String> getColumnNames(String table) {
        Set<String> names = new HashSet<>();
        Cursor cursor = rawQuery("PRAGMA table_info(" + SqlUtils.quoteIdentifier(table) + ")");
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    /**
     * 读出整张表并删除它；表不存在时返回 null
     */
    public DataSet takeDataSet(String table) {
        // An empty column set is the check that the table does not exist.
        if (getColumnNames(table).isEmpty()) {
            return null;
        }
        DataSet dataSet = new DataSet(table);
        // The whole table is loaded into memory before the drop, so its rows exist only in the
        // returned DataSet until insert writes them back.
        Cursor cursor = rawQuery(SqlUtils.selectAllSql(SqlUtils.quoteIdentifier(table)));
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                dataSet.add(values);
            }
        } finally {
            cursor.close();
        }
        // Dropping the table lets the DAOs create it again with the new schema.
        execSQL(SqlUtils.dropTableSql(SqlUtils.quoteIdentifier(table)));
        return dataSet;
    }

    /**
     * 把数据写入 {@link DataSet#getTableName()} 表，只写该表已有的列
     */
    public void insert(DataSet dataSet) {
        String table = dataSet.getTableName();
        Set<String> columns = getColumnNames(table);
        // If the target table does not exist, the rows are silently not written.
        if (columns.isEmpty()) {
            return;
        }
        for (ContentValues values : dataSet) {
            ContentValues row = new ContentValues();
            for (String key : values.keySet()) {
                // Keys for columns that no longer exist are skipped, and new columns are left to
                // their defaults.
                if (columns.contains(key.toLowerCase())) {
                    Object value = values.get(key);
                    // Blobs are kept as bytes; all other values are passed as strings, and SQLite
                    // column affinity converts them back for numeric columns.
                    if (value instanceof byte[]) {
                        row.put(SqlUtils.quoteIdentifier(key), (byte[]) value);
                    } else {
                        row.put(SqlUtils.quoteIdentifier(key), values.getAsString(key));
                    }
                }
            }
            log("INSERT INTO " + table + " " + row);
            // Each row is inserted on its own with CONFLICT_REPLACE, so a row whose primary or
            // unique key already exists replaces the existing one instead of failing.
            database.insertWithOnConflict(SqlUtils.quoteIdentifier(table), null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
