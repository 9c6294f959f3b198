/*
 * Holds the rows read from one table during an upgrade, each as ContentValues, together with the
 * table they are to be written to.
 */
package com.zenverel.core.db.migrate;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 升级时从一张表读出的全部行（列值为字符串），写入 {@link #getTableName()} 指定的表
 */
public class DataSet implements Iterable<ContentValues> {
    private String tableName;
    private final List<ContentValues> rows = new ArrayList<>();

    public DataSet(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Changing the name sends the rows to another table than the one they were read from.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void add(ContentValues row) {
        // Rows keep insertion order, and the iterator walks the live list.
        rows.add(row);
    }

    @Override
    public Iterator<ContentValues> iterator() {
        return rows.iterator();
    }
}
