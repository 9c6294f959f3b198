/*
 * Maps Record to the SQLite table "Record" for the CoreData framework. It declares the columns,
 * creates the table, binds a Record to an INSERT OR REPLACE statement and reads cursor rows back
 * into Records. The seven bind positions in bindRecord must follow the column order in
 * getInsertSql, and uniqueKey is the primary key, so inserting an existing key overwrites the row.
 */
package com.cybezo.file.preview.exportfile;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class RecordCoreDaoImpl extends CoreDao {

    @Override
    public String getTableName() {
        return "Record";
    }

    @Override
    public String getPrimaryKeyName() {
        return "uniqueKey";
    }

    @Override
    public List<Property> getTableProperties() {
        // uniqueKey is the only property passed true, and it is also the column the create SQL
        // marks PRIMARY KEY.
        ArrayList properties = new ArrayList();
        properties.add(new Property("id", long.class, false));
        properties.add(new Property("name", String.class, false));
        properties.add(new Property("file_version_key", String.class, false));
        properties.add(new Property("modify_time", long.class, false));
        properties.add(new Property("save_name", String.class, false));
        properties.add(new Property("url", String.class, false));
        properties.add(new Property("uniqueKey", String.class, true));
        return properties;
    }

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS lets this run against a database where the table already exists without
        // touching its rows.
        return "CREATE TABLE IF NOT EXISTS 'Record' ('id' BIGINT,'name' TEXT,'file_version_key' TEXT,'modify_time' BIGINT,'save_name' TEXT,'url' TEXT,'uniqueKey' TEXT PRIMARY KEY);";
    }

    @Override
    protected void bindStatement(CoreStatement statement, Object data) {
        bindRecord(statement, (Record) data);
    }

    /**
     * Positions 1 to 7 match the column list in getInsertSql. Null strings are stored as SQL NULL.
     */
    protected void bindRecord(CoreStatement coreStatement, Record record) {
        coreStatement.bindLong(1, record.id);
        if (record != null && record.name != null) {
            coreStatement.bindString(2, record.name);
        } else {
            coreStatement.bindNull(2);
        }
        if (record != null && record.file_version_key != null) {
            coreStatement.bindString(3, record.file_version_key);
        } else {
            coreStatement.bindNull(3);
        }
        coreStatement.bindLong(4, record.modify_time);
        if (record != null && record.save_name != null) {
            coreStatement.bindString(5, record.save_name);
        } else {
            coreStatement.bindNull(5);
        }
        if (record != null && record.url != null) {
            coreStatement.bindString(6, record.url);
        } else {
            coreStatement.bindNull(6);
        }
        // The key is computed from file_version_key and url at bind time, not read from a stored
        // field.
        if (record != null && record.getUniqueKey() != null) {
            coreStatement.bindString(7, record.getUniqueKey());
        } else {
            coreStatement.bindNull(7);
        }
    }

    @Override
    protected boolean replaceInternal(Collection datas, CoreDatabase coreDatabase) {
        List<Record> realDatas = new ArrayList();
        Iterator iterator = datas.iterator();

        while (iterator.hasNext()) {
            Record data = (Record) iterator.next();
            realDatas.add(data);
        }

        executeInsert(realDatas, coreDatabase);
        return true;
    }

    @Override
    protected String getInsertSql() {
        // OR REPLACE means a row with the same uniqueKey is overwritten instead of causing a
        // constraint error.
        return "INSERT OR REPLACE INTO `Record`(`id`,`name`,`file_version_key`,`modify_time`,`save_name`,`url`,`uniqueKey`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    protected List<Record> bindCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws if any column is missing, for example in a table created
        // without url.
        int idIndex = cursor.getColumnIndexOrThrow("id");
        int nameIndex = cursor.getColumnIndexOrThrow("name");
        int fileVersionKeyIndex = cursor.getColumnIndexOrThrow("file_version_key");
        int modifyTimeIndex = cursor.getColumnIndexOrThrow("modify_time");
        int saveNameIndex = cursor.getColumnIndexOrThrow("save_name");
        int urlIndex = cursor.getColumnIndexOrThrow("url");
        int uniqueKeyIndex = cursor.getColumnIndexOrThrow("uniqueKey");
        ArrayList result = new ArrayList();

        // Reads from the cursor's current position to the end; an empty cursor gives an empty
        // list.
        while (cursor.moveToNext()) {
            Record data = new Record();
            data.id = cursor.getLong(idIndex);
            data.name = cursor.getString(nameIndex);
            data.file_version_key = cursor.getString(fileVersionKeyIndex);
            data.modify_time = cursor.getLong(modifyTimeIndex);
            data.save_name = cursor.getString(saveNameIndex);
            data.url = cursor.getString(urlIndex);
            // setUniqueKey ignores its argument; the key comes from the file_version_key and url
            // read on the lines above.
            data.setUniqueKey(cursor.getString(uniqueKeyIndex));
            result.add(data);
        }

        return result;
    }
}
