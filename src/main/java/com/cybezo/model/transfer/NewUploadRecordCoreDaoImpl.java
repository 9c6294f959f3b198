/*
 * Persists NewUploadRecord objects in the NewUploadRecord SQLite table, which has nineteen
 * columns. The CREATE TABLE text, getTableProperties and the INSERT OR REPLACE statement share one
 * column order. bindStatement fills placeholders 1 to 19 in that order, while bindCursor reads
 * columns by name, so its order does not matter. State goes through UploadStateConverter,
 * exception through ExceptionConverter and fileItem through a SerializableConverter, each stored
 * as text, with SQL NULL for a null result. Saving a record whose transfer_index already has a row
 * replaces that row.
 */
package com.cybezo.model.transfer;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.coredata.convert.ExceptionConverter;
import com.cybezo.model.coredata.convert.UploadStateConverter;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class NewUploadRecordCoreDaoImpl extends CoreDao<NewUploadRecord> {

    private final UploadStateConverter __state_UploadStateConverter = new UploadStateConverter();

    private final ExceptionConverter __exception_ExceptionConverter = new ExceptionConverter();

    private final SerializableConverter<FileItem> __fileItem_SerializableConverter = new SerializableConverter<FileItem>();

    static {
        // Only FileItem is registered, because exception here goes through ExceptionConverter
        // rather than a SerializableConverter.
        CoreData.registerSerializableClass(FileItem.class);
    }

    @Override
    public String getTableName() {
        return "NewUploadRecord";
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
        // transfer_index is the primary key, so a saved record that reuses a stored index
        // overwrites the earlier upload's row.
        return "CREATE TABLE IF NOT EXISTS 'NewUploadRecord' ('transfer_index' INT PRIMARY KEY,'total' BIGINT,'current' BIGINT,'state' TEXT,'exception' TEXT,'folder_id' BIGINT,'target_file_id' BIGINT,'fileSavePath' TEXT,'fileName' TEXT,'format' TEXT,'addedTime' BIGINT,'inqueueTime' BIGINT,'finishedTime' BIGINT,'fileItem' TEXT,'url' TEXT,'uploadServer' TEXT,'uploadId' TEXT,'uploadToken' TEXT,'checksum' TEXT);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `NewUploadRecord`(`transfer_index`,`total`,`current`,`state`,`exception`,`folder_id`,`target_file_id`,`fileSavePath`,`fileName`,`format`,`addedTime`,`inqueueTime`,`finishedTime`,`fileItem`,`url`,`uploadServer`,`uploadId`,`uploadToken`,`checksum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public List<Property> getTableProperties() {
        List<Property> list = new java.util.ArrayList<Property>();
        // Only this property has the true flag, matching the column that getPrimaryKeyName
        // returns.
        list.add(new Property("transfer_index", int.class, true));
        list.add(new Property("total", long.class, false));
        list.add(new Property("current", long.class, false));
        list.add(new Property("state", String.class, false));
        list.add(new Property("exception", String.class, false));
        list.add(new Property("folder_id", long.class, false));
        list.add(new Property("target_file_id", long.class, false));
        list.add(new Property("fileSavePath", String.class, false));
        list.add(new Property("fileName", String.class, false));
        list.add(new Property("format", String.class, false));
        list.add(new Property("addedTime", long.class, false));
        list.add(new Property("inqueueTime", long.class, false));
        list.add(new Property("finishedTime", long.class, false));
        list.add(new Property("fileItem", String.class, false));
        list.add(new Property("url", String.class, false));
        list.add(new Property("uploadServer", String.class, false));
        list.add(new Property("uploadId", String.class, false));
        list.add(new Property("uploadToken", String.class, false));
        list.add(new Property("checksum", String.class, false));
        return list;
    }

    @Override
    protected void bindStatement(CoreStatement statement, NewUploadRecord entity) {
        // Position 1 is transfer_index, the first column of the insert statement; every later
        // position must match its column in that list.
        statement.bindLong(1, (int) entity.getIndex());
        statement.bindLong(2, (long) entity.total);
        statement.bindLong(3, (long) entity.current);
        {
            // A null converter result binds NULL. On reload the state then stays null, and
            // isFailed or isSucceed on that record throw NullPointerException.
            String value = __state_UploadStateConverter.convertToProperty(entity.getState());
            if (value != null) {
                statement.bindString(4, value);
            } else {
                statement.bindNull(4);
            }
        }
        {
            // When the converter returns null the column is NULL, and bindCursor skips
            // setException on reload.
            String value = __exception_ExceptionConverter.convertToProperty(entity.getException());
            if (value != null) {
                statement.bindString(5, value);
            } else {
                statement.bindNull(5);
            }
        }
        // folder_id and target_file_id are plain longs, so they bind directly; the -1 default of
        // target_file_id is stored as is.
        statement.bindLong(6, (long) entity.folder_id);
        statement.bindLong(7, (long) entity.target_file_id);
        if (entity != null && entity.fileSavePath != null) {
            statement.bindString(8, (String) entity.fileSavePath);
        } else {
            statement.bindNull(8);
        }
        if (entity != null && entity.fileName != null) {
            statement.bindString(9, (String) entity.fileName);
        } else {
            statement.bindNull(9);
        }
        if (entity != null && entity.format != null) {
            statement.bindString(10, (String) entity.format);
        } else {
            statement.bindNull(10);
        }
        statement.bindLong(11, (long) entity.getAddedTime());
        statement.bindLong(12, (long) entity.inqueueTime);
        // finishedTime is bound as stored, 0 unless set, and the whole record round-trips with the
        // same value.
        statement.bindLong(13, (long) entity.finishedTime);
        {
            // A null converter result binds NULL at position 14, and bindCursor then leaves
            // fileItem null.
            String value = __fileItem_SerializableConverter.a(entity.fileItem);
            if (value != null) {
                statement.bindString(14, value);
            } else {
                statement.bindNull(14);
            }
        }
        if (entity != null && entity.url != null) {
            statement.bindString(15, (String) entity.url);
        } else {
            statement.bindNull(15);
        }
        // The four resume fields are bound one by one. After clearResumable they hold empty
        // strings, not null, so they are stored as empty text, not NULL.
        if (entity != null && entity.uploadServer != null) {
            statement.bindString(16, (String) entity.uploadServer);
        } else {
            statement.bindNull(16);
        }
        if (entity != null && entity.uploadId != null) {
            statement.bindString(17, (String) entity.uploadId);
        } else {
            statement.bindNull(17);
        }
        if (entity != null && entity.uploadToken != null) {
            statement.bindString(18, (String) entity.uploadToken);
        } else {
            statement.bindNull(18);
        }
        if (entity != null && entity.checksum != null) {
            statement.bindString(19, (String) entity.checksum);
        } else {
            statement.bindNull(19);
        }
    }

    @Override
    protected boolean replaceInternal(Collection<NewUploadRecord> entities, CoreDatabase db) {
        List<NewUploadRecord> objects = new ArrayList<NewUploadRecord>();
        Iterator<NewUploadRecord> iterator = entities.iterator();
        while (iterator.hasNext()) {
            objects.add(iterator.next());
        }
        executeInsert(objects, db);
        return true;
    }

    @Override
    protected List<NewUploadRecord> bindCursor(Cursor cursor) {
        // Each name must exist in the query result, or getColumnIndexOrThrow throws before any row
        // is read.
        int column0 = cursor.getColumnIndexOrThrow("transfer_index");
        int column1 = cursor.getColumnIndexOrThrow("total");
        int column2 = cursor.getColumnIndexOrThrow("current");
        int column3 = cursor.getColumnIndexOrThrow("state");
        int column4 = cursor.getColumnIndexOrThrow("exception");
        int column5 = cursor.getColumnIndexOrThrow("folder_id");
        int column6 = cursor.getColumnIndexOrThrow("target_file_id");
        int column7 = cursor.getColumnIndexOrThrow("fileSavePath");
        int column8 = cursor.getColumnIndexOrThrow("fileName");
        int column9 = cursor.getColumnIndexOrThrow("format");
        int column10 = cursor.getColumnIndexOrThrow("addedTime");
        int column11 = cursor.getColumnIndexOrThrow("inqueueTime");
        int column12 = cursor.getColumnIndexOrThrow("finishedTime");
        int column13 = cursor.getColumnIndexOrThrow("fileItem");
        int column14 = cursor.getColumnIndexOrThrow("url");
        int column15 = cursor.getColumnIndexOrThrow("uploadServer");
        int column16 = cursor.getColumnIndexOrThrow("uploadId");
        int column17 = cursor.getColumnIndexOrThrow("uploadToken");
        int column18 = cursor.getColumnIndexOrThrow("checksum");
        List<NewUploadRecord> list = new java.util.ArrayList<NewUploadRecord>();
        while (cursor.moveToNext()) {
            // The no-arg constructor advances NewUploadRecord's shared counter and sets addedTime
            // to now; the stored index and addedTime then overwrite both. format and total come
            // from the row, not from the file on disk.
            NewUploadRecord objectEntity = new NewUploadRecord();
            objectEntity.setIndex(cursor.getInt(column0));
            objectEntity.total = cursor.getLong(column1);
            objectEntity.current = cursor.getLong(column2);
            if (!cursor.isNull(column3)) {
                objectEntity.setState(__state_UploadStateConverter.convertToValue(cursor.getString(column3)));
            }
            if (!cursor.isNull(column4)) {
                objectEntity.setException(__exception_ExceptionConverter.convertToValue(cursor.getString(column4)));
            }
            objectEntity.folder_id = cursor.getLong(column5);
            objectEntity.target_file_id = cursor.getLong(column6);
            objectEntity.fileSavePath = cursor.getString(column7);
            objectEntity.fileName = cursor.getString(column8);
            objectEntity.format = cursor.getString(column9);
            // Restores the original addedTime, replacing the reload time the constructor set.
            objectEntity.setAddedTime(cursor.getLong(column10));
            objectEntity.inqueueTime = cursor.getLong(column11);
            objectEntity.finishedTime = cursor.getLong(column12);
            if (!cursor.isNull(column13)) {
                objectEntity.fileItem = __fileItem_SerializableConverter.a(cursor.getString(column13));
            }
            objectEntity.url = cursor.getString(column14);
            // Empty strings saved after clearResumable read back as empty, so supportResumable
            // still returns false for that record.
            objectEntity.uploadServer = cursor.getString(column15);
            objectEntity.uploadId = cursor.getString(column16);
            objectEntity.uploadToken = cursor.getString(column17);
            objectEntity.checksum = cursor.getString(column18);
            list.add(objectEntity);
        }
        return list;
    }
}
