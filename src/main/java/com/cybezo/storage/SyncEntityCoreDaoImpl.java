/*
 * Maps SyncEntity objects to rows of the SyncEntity table for the CoreDao base class. It supplies
 * the table schema, the insert statement and the column properties, reads rows from a cursor and
 * binds an entity to statement parameters. uniqueKey is the primary key and inserts use INSERT OR
 * REPLACE, so writing an entity whose uniqueKey already exists overwrites that row.
 * replaceInternal relies on this by passing its entities straight to executeInsert.
 */
package com.cybezo.storage;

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

public final class SyncEntityCoreDaoImpl extends CoreDao
{
    /**
     * Converts the valueType field to and from its text column form.
     */
    private final SyncEntity$ValueTypeConverter valueTypeConverter;
    
    public SyncEntityCoreDaoImpl() {
        this.valueTypeConverter = new SyncEntity$ValueTypeConverter();
    }
    
    @Override
    protected List<SyncEntity> bindCursor(Cursor cursor) {
        // Column indexes are looked up once by name before the loop, and a missing column throws.
        final int storageIndex = cursor.getColumnIndexOrThrow("storage");
        final int uniqueKeyIndex = cursor.getColumnIndexOrThrow("uniqueKey");
        final int keyIndex = cursor.getColumnIndexOrThrow("key");
        final int valueIndex = cursor.getColumnIndexOrThrow("value");
        final int valueTypeIndex = cursor.getColumnIndexOrThrow("valueType");
        final ArrayList<SyncEntity> list = new ArrayList<SyncEntity>();
        // Each remaining row becomes a new entity, so an empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            final SyncEntity entity = new SyncEntity();
            entity.storage = cursor.getString(storageIndex);
            entity.uniqueKey = cursor.getString(uniqueKeyIndex);
            entity.key = cursor.getString(keyIndex);
            entity.value = cursor.getString(valueIndex);
            // A NULL valueType column leaves the entity's field at its default instead of
            // converting it.
            if (!cursor.isNull(valueTypeIndex)) {
                entity.valueType = this.valueTypeConverter.toValueType(cursor.getString(valueTypeIndex));
            }
            list.add(entity);
        }
        return list;
    }
    
    protected void bindEntity(final CoreStatement coreStatement, final SyncEntity syncEntity) {
        // Parameter indexes 1 to 5 follow the column order in getInsertSql, and null fields are
        // bound as SQL NULL.
        if (syncEntity != null && syncEntity.storage != null) {
            coreStatement.bindString(1, syncEntity.storage);
        }
        else {
            coreStatement.bindNull(1);
        }
        if (syncEntity != null && syncEntity.uniqueKey != null) {
            coreStatement.bindString(2, syncEntity.uniqueKey);
        }
        else {
            coreStatement.bindNull(2);
        }
        if (syncEntity != null && syncEntity.key != null) {
            coreStatement.bindString(3, syncEntity.key);
        }
        else {
            coreStatement.bindNull(3);
        }
        if (syncEntity != null && syncEntity.value != null) {
            coreStatement.bindString(4, syncEntity.value);
        }
        else {
            coreStatement.bindNull(4);
        }
        // The converter's text for the type is bound, and a null result becomes NULL.
        final String valueType = this.valueTypeConverter.toColumnValue(syncEntity.valueType);
        if (valueType != null) {
            coreStatement.bindString(5, valueType);
        }
        else {
            coreStatement.bindNull(5);
        }
    }
    
    @Override
    protected void bindStatement(final CoreStatement coreStatement, final Object o) {
        this.bindEntity(coreStatement, (SyncEntity)o);
    }
    
    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS lets table creation run against an existing database without error.
        return "CREATE TABLE IF NOT EXISTS 'SyncEntity' ('storage' TEXT,'uniqueKey' TEXT PRIMARY KEY,'key' TEXT,'value' TEXT,'valueType' TEXT);";
    }
    
    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `SyncEntity`(`storage`,`uniqueKey`,`key`,`value`,`valueType`) VALUES (?,?,?,?,?)";
    }
    
    @Override
    public String getPrimaryKeyName() {
        return "uniqueKey";
    }
    
    @Override
    public String getTableName() {
        return "SyncEntity";
    }
    
    @Override
    public List<Property> getTableProperties() {
        final ArrayList<Property> list = new ArrayList<Property>();
        list.add(new Property("storage", String.class, false));
        list.add(new Property("uniqueKey", String.class, true));
        list.add(new Property("key", String.class, false));
        list.add(new Property("value", String.class, false));
        list.add(new Property("valueType", String.class, false));
        return list;
    }
    
    @Override
    protected void onCreate(final CoreData coreData) {
        super.onCreate(coreData);
    }
    
    @Override
    protected boolean replaceInternal(final Collection collection, final CoreDatabase coreDatabase) {
        // The raw collection is copied into a typed list, and true is returned whenever
        // executeInsert finishes without throwing.
        final ArrayList<SyncEntity> list = new ArrayList<SyncEntity>();
        final Iterator<SyncEntity> iterator = ((Collection<SyncEntity>) collection).iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        this.executeInsert(list, coreDatabase);
        return true;
    }
}
