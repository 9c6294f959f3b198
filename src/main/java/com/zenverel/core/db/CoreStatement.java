/*
 * Thin wrapper over SQLiteStatement used by CoreDao to bind values and run the same insert for
 * each entity.
 */
package com.zenverel.core.db;

import android.database.sqlite.SQLiteStatement;

/**
 * 预编译的插入语句，参数下标从 1 开始
 */
public class CoreStatement {
    private final SQLiteStatement statement;

    /**
     * Package-private, so only code in this package can wrap a statement.
     */
    CoreStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        // SQLiteStatement rejects a null string, so null values go through bindNull.
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void clearBindings() {
        // Resets every parameter to NULL.
        statement.clearBindings();
    }

    public void executeInsert() {
        // SQLiteStatement returns the new row id here, and this wrapper discards it.
        statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
