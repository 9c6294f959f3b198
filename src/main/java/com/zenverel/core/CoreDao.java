/*
 * Generic data access for one entity's table. Subclasses supply the create and insert SQL, the
 * table and key names, the column list, and the code that binds rows to entities. onCreate must
 * run first to attach the CoreData, because every query and write gets its database from it.
 * Key-based reads and deletes build SQL from the quoted table and key names, and replace wraps the
 * subclass's replaceInternal in a transaction. The async variants hand the same calls to
 * CoreData's execute.
 */
package com.zenverel.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.core.db.DeleteSet;
import com.zenverel.core.db.FunctionSet;
import com.zenverel.core.db.QuerySet;
import com.zenverel.core.db.UpdateSet;
import com.zenverel.db.Property;
import com.zenverel.utils.SqlUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 一个实体的表操作；子类“实体类名 + CoreDaoImpl”给出表结构和行与实体之间的绑定
 */
public abstract class CoreDao<T> {
    /**
     * Set by onCreate; until then every database call here fails on a null reference.
     */
    private CoreData coreData;

    protected abstract List<T> bindCursor(Cursor cursor);

    protected abstract void bindStatement(CoreStatement statement, T entity);

    protected abstract String getCreateTableSql();

    protected abstract String getInsertSql();

    public abstract String getPrimaryKeyName();

    public abstract String getTableName();

    public abstract List<Property> getTableProperties();

    protected abstract boolean replaceInternal(Collection<T> entities, CoreDatabase database);

    protected void onCreate(CoreData coreData) {
        this.coreData = coreData;
    }

    /**
     * 建表，并补上已有表中缺少的列
     */
    void createTable(CoreDatabase database) {
        // Runs the create SQL, then adds each listed column missing from the existing table. This
        // lets older tables gain new properties; SQLite fills added columns with NULL in existing
        // rows.
        database.execSQL(getCreateTableSql());
        Set<String> columns = database.getColumnNames(getTableName());
        for (Property property : getTableProperties()) {
            // Compares lowercased names; for example, property "userName" counts as present only
            // if the set contains "username".
            if (!columns.contains(property.name.toLowerCase())) {
                database.execSQL("ALTER TABLE " + SqlUtils.quoteIdentifier(getTableName()) + " ADD COLUMN "
                        + SqlUtils.quoteIdentifier(property.name) + " " + SqlUtils.getSqlType(property.type));
            }
        }
    }

    protected void executeInsert(Collection<T> entities, CoreDatabase database) {
        CoreStatement statement = database.compileStatement(getInsertSql());
        try {
            for (T entity : entities) {
                // Clears the previous entity's values, so a parameter this entity leaves unbound
                // is NULL and does not reuse old data.
                statement.clearBindings();
                bindStatement(statement, entity);
                statement.executeInsert();
            }
        } finally {
            // In finally, so the compiled statement is released even when an insert throws.
            statement.close();
        }
    }

    public List<T> query(String sql) {
        Cursor cursor = coreData.getDatabase().rawQuery(sql);
        try {
            // bindCursor reads the rows while the cursor is open, and the cursor is closed
            // afterwards in every case.
            return bindCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    public ContentValues queryValues(String sql) {
        ContentValues values = new ContentValues();
        Cursor cursor = coreData.getDatabase().rawQuery(sql);
        try {
            // Only the first row is copied; an empty result gives empty ContentValues.
            if (cursor.moveToFirst()) {
                DatabaseUtils.cursorRowToContentValues(cursor, values);
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    public boolean execute(String sql) {
        coreData.getDatabase().execSQL(sql);
        // Returns true whenever execSQL returns, so the result says nothing beyond no exception.
        return true;
    }

    private String keyIs(Object key) {
        // Builds a WHERE clause that compares the quoted key column to the key turned into an SQL
        // literal by SqlUtils.
        return " WHERE " + SqlUtils.quoteIdentifier(getPrimaryKeyName()) + " = " + SqlUtils.toSqlValue(key);
    }

    private String keyIn(Object[] keys) {
        return " WHERE " + SqlUtils.quoteIdentifier(getPrimaryKeyName()) + " IN " + SqlUtils.toSqlValues(keys);
    }

    private String table() {
        return SqlUtils.quoteIdentifier(getTableName());
    }

    public List<T> queryAll() {
        return query(SqlUtils.selectAllSql(table()));
    }

    public T queryByKey(Object key) {
        List<T> result = query(SqlUtils.selectAllSql(table()) + keyIs(key));
        // The first matching row, or null when none matches.
        return result.isEmpty() ? null : result.get(0);
    }

    public List<T> queryByKeys(Object... keys) {
        return query(SqlUtils.selectAllSql(table()) + keyIn(keys));
    }

    public boolean deleteByKey(Object key) {
        return execute("DELETE FROM " + table() + keyIs(key));
    }

    public boolean deleteByKeys(Object... keys) {
        return execute("DELETE FROM " + table() + keyIn(keys));
    }

    public boolean deleteAll() {
        return execute("DELETE FROM " + table());
    }

    public boolean replace(T entity) {
        return replace(Collections.singletonList(entity));
    }

    /**
     * Marks the transaction successful only if replaceInternal returns normally, even when it
     * returns false. If it throws, endTransaction rolls the writes back.
     */
    public boolean replace(Collection<T> entities) {
        CoreDatabase database = coreData.getDatabase();
        database.beginTransaction();
        try {
            boolean result = replaceInternal(entities, database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 在调用方已开始的事务中写入
     */
    public boolean replace(Collection<T> entities, CoreDatabase database) {
        return replaceInternal(entities, database);
    }

    /**
     * Hands the work to CoreData's execute; the caller gets no result and no exception back.
     */
    public void replaceAsync(final T entity) {
        coreData.execute(new Runnable() {
            @Override
            public void run() {
                replace(entity);
            }
        });
    }

    public void deleteByKeyAsync(final Object key) {
        coreData.execute(new Runnable() {
            @Override
            public void run() {
                deleteByKey(key);
            }
        });
    }

    public void deleteAllAsync() {
        coreData.execute(new Runnable() {
            @Override
            public void run() {
                deleteAll();
            }
        });
    }

    /**
     * Each call returns a fresh query builder bound to this DAO.
     */
    public QuerySet<T> query() {
        return new QuerySet<>(this);
    }

    public DeleteSet<T> delete() {
        return new DeleteSet<>(this);
    }

    public UpdateSet<T> update() {
        return new UpdateSet<>(this);
    }

    public FunctionSet<T> func() {
        return new FunctionSet<>(this);
    }
}
