/*
 * Maps HDSupport objects to the two-column HDSUPPORT table for the CoreDao base class, keyed on
 * file_version_key. The create statement, the insert statement, the properties list, bindStatement
 * and bindCursor all keep file_version_key first and file_id second, so bind indexes 1 and 2
 * follow that order. Writes use INSERT OR REPLACE, so saving a key that already exists replaces
 * its file_id.
 */
package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p/>
 * CoreData生成的操作对象的实现类,不允许修改该类
 * Gen by CoreData,DO NOT MODIFY THIS CLASS
 */
public final class HDSupportCoreDaoImpl extends CoreDao<HDSupport> {

    @Override
    protected List<HDSupport> bindCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if either column is missing from
        // the query; with Android's SQLite cursors a NULL file_id reads as 0 through getLong.
        int __file_version_key__Index = cursor.getColumnIndexOrThrow("file_version_key");
        int __file_id__Index = cursor.getColumnIndexOrThrow("file_id");

        ArrayList<HDSupport> result = new ArrayList<HDSupport>();
        HDSupport entity;
        while (cursor.moveToNext()) {
            entity = new HDSupport();
            String __file_version_key_value = cursor.getString(__file_version_key__Index);
            entity.file_version_key = __file_version_key_value;
            long __file_id_value = cursor.getLong(__file_id__Index);
            entity.file_id = __file_id_value;

            result.add(entity);
        }
        return result;
    }

    @Override
    protected void bindStatement(CoreStatement statement, HDSupport entity) {
        // A null key binds NULL at index 1; file_id is a primitive long and is bound directly.
        if (entity != null && entity.file_version_key != null) {
            statement.bindString(1, entity.file_version_key);
        } else {
            statement.bindNull(1);
        }

        statement.bindLong(2, entity.file_id);

    }

    @Override
    protected String getCreateTableSql() {
        // file_version_key is the TEXT primary key, matching getPrimaryKeyName and the true flag
        // in getTableProperties.
        return "CREATE TABLE IF NOT EXISTS 'HDSUPPORT' ('file_version_key' TEXT PRIMARY KEY,'file_id' BIGINT);";
    }

    @Override
    public String getTableName() {
        return "HDSUPPORT";
    }

    @Override
    public String getPrimaryKeyName() {
        return "file_version_key";
    }


    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `HDSUPPORT`(`file_version_key`,`file_id`) VALUES (?,?)";
    }

    @Override
    public List<Property> getTableProperties() {
        List<Property> result = new ArrayList<Property>();
        result.add(new Property("file_version_key", String.class, true));
        result.add(new Property("file_id", long.class, false));
        return result;
    }

    @Override
    protected void onCreate(CoreData coreData) {

        super.onCreate(coreData);
    }

    @Override
    protected boolean replaceInternal(Collection<HDSupport> items, CoreDatabase database) {
        // Copies the items to a list for executeInsert and returns true once executeInsert
        // returns.
        ArrayList<HDSupport> array = new ArrayList<HDSupport>();
        for (HDSupport item : items) {
            array.add(item);
        }
        executeInsert(array, database);
        return true;
    }

}
