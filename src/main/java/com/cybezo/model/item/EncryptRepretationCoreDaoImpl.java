/*
 * Persists EncryptRepretation objects in the ENCRYPTREPRETATION table, one row per fileVersionKey,
 * through overrides of CoreDao. They supply the table name, schema, insert SQL and the mapping
 * between the two text columns and the two fields.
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
import java.util.Iterator;
import java.util.List;

final public class EncryptRepretationCoreDaoImpl extends CoreDao<EncryptRepretation> {
    public EncryptRepretationCoreDaoImpl() {
    }

    public String getTableName() {
        return "ENCRYPTREPRETATION";
    }

    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'ENCRYPTREPRETATION' ('fileVersionKey' TEXT PRIMARY KEY,'password' TEXT);";
    }

    protected String getInsertSql() {
        // INSERT OR REPLACE means that saving an entry with an existing fileVersionKey overwrites
        // its stored password instead of failing.
        return "INSERT OR REPLACE INTO `ENCRYPTREPRETATION`(`fileVersionKey`,`password`) VALUES (?,?)";
    }

    /**
     * Positions 1 and 2 follow the column order in the insert SQL; a null object or a null field
     * binds SQL NULL.
     */
    protected void bindStatement(CoreStatement statement, EncryptRepretation object) {
        if(object != null && object.fileVersionKey != null) {
            statement.bindString(1, object.fileVersionKey);
        } else {
            statement.bindNull(1);
        }

        if(object != null && object.password != null) {
            statement.bindString(2, object.password);
        } else {
            statement.bindNull(2);
        }

    }

    public String getPrimaryKeyName() {
        return "fileVersionKey";
    }

    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    /**
     * Reads from the cursor's current position onward until moveToNext returns false, and leaves
     * the cursor open. Both column lookups throw if the query lacks that column.
     */
    protected List<EncryptRepretation> bindCursor(Cursor cursor) {
        int fileVersionKeyIndex = cursor.getColumnIndexOrThrow("fileVersionKey");
        int passwordIndex = cursor.getColumnIndexOrThrow("password");
        ArrayList resultList = new ArrayList();

        while(cursor.moveToNext()) {
            EncryptRepretation entityInstance = new EncryptRepretation();
            entityInstance.fileVersionKey = cursor.getString(fileVersionKeyIndex);
            entityInstance.password = cursor.getString(passwordIndex);
            resultList.add(entityInstance);
        }

        return resultList;
    }

    /**
     * Copies the collection into a list and inserts it with a single executeInsert call; it
     * returns true whenever executeInsert does not throw.
     */
    protected boolean replaceInternal(Collection<EncryptRepretation> datas, CoreDatabase db) {
        ArrayList list = new ArrayList();
        Iterator result = datas.iterator();

        while(result.hasNext()) {
            EncryptRepretation entityInstance = (EncryptRepretation)result.next();
            list.add(entityInstance);
        }

        this.executeInsert(list, db);
        return true;
    }

    /**
     * The third argument is true only for fileVersionKey, the same column that getPrimaryKeyName
     * names and the create SQL makes PRIMARY KEY.
     */
    public List<Property> getTableProperties() {
        ArrayList result = new ArrayList();
        result.add(new Property("fileVersionKey", String.class, true));
        result.add(new Property("password", String.class, false));
        return result;
    }
}
