/*
 * Maps NewOfflineRecord objects to and from the NewOfflineRecord SQLite table. The CREATE TABLE
 * text, getTableProperties and the insert statement all list the same thirteen columns.
 * bindStatement fills the insert's placeholders by position, and bindCursor reads the columns back
 * by name. Object-valued fields pass through converters: fileItem and exception through
 * SerializableConverter instances, and state and kind through the enum converters, each stored as
 * text or SQL NULL. The insert is INSERT OR REPLACE on the transfer_index primary key, so saving a
 * record whose index already has a row overwrites that row.
 */
package com.cybezo.model.transfer;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.coredata.convert.OfflineStateConverter;
import com.cybezo.model.coredata.convert.RepresentationKindConverter;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class NewOfflineRecordCoreDaoImpl extends CoreDao<NewOfflineRecord> {

    private final OfflineStateConverter __state_OfflineStateConverter = new OfflineStateConverter();

    private final RepresentationKindConverter __kind_RepresentationKindConverter = new RepresentationKindConverter();

    private final SerializableConverter<FileItem> __fileItem_SerializableConverter = new SerializableConverter<FileItem>();

    private final SerializableConverter<Exception> __exception_SerializableConverter = new SerializableConverter<Exception>();

    static {
        CoreData.registerSerializableClass(FileItem.class);
        CoreData.registerSerializableClass(Exception.class);
    }

    @Override
    public String getTableName() {
        return "NewOfflineRecord";
    }

    @Override
    public String getPrimaryKeyName() {
        return "transfer_index";
    }

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'NewOfflineRecord' ('fileItem' TEXT,'file_id' BIGINT,'transfer_index' INT PRIMARY KEY,'addedTime' BIGINT,'inqueueTime' BIGINT,'exception' TEXT,'offlineUrl' TEXT,'state' TEXT,'total' BIGINT,'current' BIGINT,'kind' TEXT,'fileSaveIn' TEXT,'finishedTime' BIGINT);";
    }

    @Override
    protected String getInsertSql() {
        // Placeholder order is binding order: position 1 is fileItem, 3 is transfer_index and 13
        // is finishedTime. Reordering columns here needs the same change in bindStatement.
        return "INSERT OR REPLACE INTO `NewOfflineRecord`(`fileItem`,`file_id`,`transfer_index`,`addedTime`,`inqueueTime`,`exception`,`offlineUrl`,`state`,`total`,`current`,`kind`,`fileSaveIn`,`finishedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public List<Property> getTableProperties() {
        List<Property> list = new java.util.ArrayList<Property>();
        list.add(new Property("fileItem", String.class, false));
        list.add(new Property("file_id", long.class, false));
        // Only this property has the true flag, and it marks the column that getPrimaryKeyName
        // returns.
        list.add(new Property("transfer_index", int.class, true));
        list.add(new Property("addedTime", long.class, false));
        list.add(new Property("inqueueTime", long.class, false));
        list.add(new Property("exception", String.class, false));
        list.add(new Property("offlineUrl", String.class, false));
        list.add(new Property("state", String.class, false));
        list.add(new Property("total", long.class, false));
        list.add(new Property("current", long.class, false));
        list.add(new Property("kind", String.class, false));
        list.add(new Property("fileSaveIn", String.class, false));
        list.add(new Property("finishedTime", long.class, false));
        return list;
    }

    @Override
    protected void bindStatement(CoreStatement statement, NewOfflineRecord entity) {
        {
            // A null converter result binds SQL NULL, and bindCursor then leaves fileItem null
            // when it reads that row back.
            String value = __fileItem_SerializableConverter.a(entity.fileItem);
            if (value != null) {
                statement.bindString(1, value);
            } else {
                statement.bindNull(1);
            }
        }
        // getFileId reads the id from fileItem rather than from the fileId field, so fileItem must
        // be set before a record is saved.
        statement.bindLong(2, (long) entity.getFileId());
        // The int index fills the primary-key column, so a second record with the same index
        // replaces the first row.
        statement.bindLong(3, (int) entity.getIndex());
        statement.bindLong(4, (long) entity.getAddedTime());
        statement.bindLong(5, (long) entity.inqueueTime);
        {
            String value = __exception_SerializableConverter.a(entity.getException());
            if (value != null) {
                statement.bindString(6, value);
            } else {
                statement.bindNull(6);
            }
        }
        if (entity != null && entity.offlineUrl != null) {
            statement.bindString(7, (String) entity.offlineUrl);
        } else {
            statement.bindNull(7);
        }
        {
            // State is stored in the converter's text form. A null result binds NULL, and on
            // reload setState is then skipped, leaving the state unset.
            String value = __state_OfflineStateConverter.convertToProperty(entity.getState());
            if (value != null) {
                statement.bindString(8, value);
            } else {
                statement.bindNull(8);
            }
        }
        statement.bindLong(9, (long) entity.total);
        statement.bindLong(10, (long) entity.current);
        {
            String value = __kind_RepresentationKindConverter.convertToProperty(entity.kind);
            if (value != null) {
                statement.bindString(11, value);
            } else {
                statement.bindNull(11);
            }
        }
        if (entity != null && entity.fileSaveIn != null) {
            statement.bindString(12, (String) entity.fileSaveIn);
        } else {
            statement.bindNull(12);
        }
        statement.bindLong(13, (long) entity.finishedTime);
    }

    @Override
    protected boolean replaceInternal(Collection<NewOfflineRecord> entities, CoreDatabase db) {
        List<NewOfflineRecord> objects = new ArrayList<NewOfflineRecord>();
        Iterator<NewOfflineRecord> iterator = entities.iterator();
        while (iterator.hasNext()) {
            objects.add(iterator.next());
        }
        executeInsert(objects, db);
        return true;
    }

    @Override
    protected List<NewOfflineRecord> bindCursor(Cursor cursor) {
        // Each name must exist in the query result, or getColumnIndexOrThrow throws before any row
        // is read.
        int column0 = cursor.getColumnIndexOrThrow("fileItem");
        int column1 = cursor.getColumnIndexOrThrow("file_id");
        int column2 = cursor.getColumnIndexOrThrow("transfer_index");
        int column3 = cursor.getColumnIndexOrThrow("addedTime");
        int column4 = cursor.getColumnIndexOrThrow("inqueueTime");
        int column5 = cursor.getColumnIndexOrThrow("exception");
        int column6 = cursor.getColumnIndexOrThrow("offlineUrl");
        int column7 = cursor.getColumnIndexOrThrow("state");
        int column8 = cursor.getColumnIndexOrThrow("total");
        int column9 = cursor.getColumnIndexOrThrow("current");
        int column10 = cursor.getColumnIndexOrThrow("kind");
        int column11 = cursor.getColumnIndexOrThrow("fileSaveIn");
        int column12 = cursor.getColumnIndexOrThrow("finishedTime");
        List<NewOfflineRecord> list = new java.util.ArrayList<NewOfflineRecord>();
        while (cursor.moveToNext()) {
            // The no-arg constructor still advances the shared NewOfflineRecord counter and sets
            // addedTime to now. setIndex and setAddedTime below then replace both with the stored
            // values.
            NewOfflineRecord objectEntity = new NewOfflineRecord();
            if (!cursor.isNull(column0)) {
                objectEntity.fileItem = __fileItem_SerializableConverter.a(cursor.getString(column0));
            }
            // The stored file_id goes into the fileId field, but getFileId still answers from the
            // deserialized fileItem.
            objectEntity.setFileId(cursor.getLong(column1));
            objectEntity.setIndex(cursor.getInt(column2));
            objectEntity.setAddedTime(cursor.getLong(column3));
            objectEntity.inqueueTime = cursor.getLong(column4);
            if (!cursor.isNull(column5)) {
                objectEntity.setException(__exception_SerializableConverter.a(cursor.getString(column5)));
            }
            objectEntity.offlineUrl = cursor.getString(column6);
            if (!cursor.isNull(column7)) {
                objectEntity.setState(__state_OfflineStateConverter.convertToValue(cursor.getString(column7)));
            }
            objectEntity.total = cursor.getLong(column8);
            objectEntity.current = cursor.getLong(column9);
            if (!cursor.isNull(column10)) {
                objectEntity.kind = __kind_RepresentationKindConverter.convertToValue(cursor.getString(column10));
            }
            objectEntity.fileSaveIn = cursor.getString(column11);
            // Fields with no column, such as isUpdate and encrypted, keep their default values
            // after a reload.
            objectEntity.finishedTime = cursor.getLong(column12);
            list.add(objectEntity);
        }
        return list;
    }
}
