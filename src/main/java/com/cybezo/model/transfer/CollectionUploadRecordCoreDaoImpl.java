/*
 * Maps CollectionUploadRecord to a twenty-column table keyed by transfer_index. bindStatement
 * fills insert slots 1 to 20 in the column order of getInsertSql. bindCursor reads the columns
 * back by name. FileItem, state and exception are stored as text through converters. The create
 * SQL, insert SQL, bind positions, cursor reads and property list must stay in step, so a new
 * field has to be added to all five. replaceInternal writes a batch with INSERT OR REPLACE, so a
 * record overwrites any stored row with the same index.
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
import java.util.List;

@SuppressWarnings("all")
public final class CollectionUploadRecordCoreDaoImpl extends CoreDao<CollectionUploadRecord> {

    static {
        // Runs once, when the class loads, so FileItem is registered with CoreData before any
        // instance uses its converters.
        CoreData.registerSerializableClass(FileItem.class);
    }

    /**
     * The fileItem column holds the whole FileItem as text from this converter, not an id pointing
     * at another table.
     */
    private final SerializableConverter<FileItem> fileItemConverter = new SerializableConverter<>();
    private final UploadStateConverter stateConverter = new UploadStateConverter();
    private final ExceptionConverter exceptionConverter = new ExceptionConverter();

    @Override
    protected List<CollectionUploadRecord> bindCursor(Cursor cr) {
        // Indexes are looked up once per cursor. If any column is missing, getColumnIndexOrThrow
        // fails before any row is built.
        int indexIdx = cr.getColumnIndexOrThrow("transfer_index");
        int processIdIdx = cr.getColumnIndexOrThrow("processId");
        int fileSavePathIdx = cr.getColumnIndexOrThrow("fileSavePath");
        int fileNameIdx = cr.getColumnIndexOrThrow("fileName");
        int formatIdx = cr.getColumnIndexOrThrow("format");
        int file_version_keyIdx = cr.getColumnIndexOrThrow("file_version_key");
        int fileItemIdx = cr.getColumnIndexOrThrow("fileItem");
        int file_idIdx = cr.getColumnIndexOrThrow("file_id");
        int totalIdx = cr.getColumnIndexOrThrow("total");
        int currentIdx = cr.getColumnIndexOrThrow("current");
        int urlIdx = cr.getColumnIndexOrThrow("url");
        int stateIdx = cr.getColumnIndexOrThrow("state");
        int exceptionIdx = cr.getColumnIndexOrThrow("exception");
        int addedTimeIdx = cr.getColumnIndexOrThrow("addedTime");
        int inqueueTimeIdx = cr.getColumnIndexOrThrow("inqueueTime");
        int finishedTimeIdx = cr.getColumnIndexOrThrow("finishedTime");
        int uploadServerIdx = cr.getColumnIndexOrThrow("uploadServer");
        int uploadIdIdx = cr.getColumnIndexOrThrow("uploadId");
        int uploadTokenIdx = cr.getColumnIndexOrThrow("uploadToken");
        int checksumIdx = cr.getColumnIndexOrThrow("checksum");

        List<CollectionUploadRecord> result = new ArrayList<CollectionUploadRecord>();
        // Starts from the cursor's current position; a fresh cursor sits before the first row. An
        // empty cursor gives an empty list.
        while (cr.moveToNext()) {
            CollectionUploadRecord item = new CollectionUploadRecord();
            // Restores the saved index. The static INDEX counter is not touched here, so loaded
            // records keep their stored order.
            item.index = cr.getInt(indexIdx);
            item.processId = cr.getLong(processIdIdx);
            item.fileSavePath = cr.getString(fileSavePathIdx);
            item.fileName = cr.getString(fileNameIdx);
            item.format = cr.getString(formatIdx);
            item.file_version_key = cr.getString(file_version_keyIdx);
            // A NULL column leaves fileItem null; otherwise the converter's a method turns the
            // stored text back into a FileItem.
            if (!cr.isNull(fileItemIdx)) {
                FileItem property = fileItemConverter.a(cr.getString(fileItemIdx));
                item.fileItem = property;
            }
            item.file_id = cr.getLong(file_idIdx);
            item.total = cr.getLong(totalIdx);
            item.current = cr.getLong(currentIdx);
            item.url = cr.getString(urlIdx);
            // A NULL column leaves state null, and a NULL exception column leaves exception null.
            if (!cr.isNull(stateIdx)) {
                UploadState property = stateConverter.convertToValue(cr.getString(stateIdx));
                item.setState(property);
            }
            if (!cr.isNull(exceptionIdx)) {
                Exception property = exceptionConverter.convertToValue(cr.getString(exceptionIdx));
                item.setException(property);
            }
            // addedTime is private, so it goes through the setter.
            item.setAddedTime(cr.getLong(addedTimeIdx));
            item.inqueueTime = cr.getLong(inqueueTimeIdx);
            item.finishedTime = cr.getLong(finishedTimeIdx);
            // A NULL column reads as null, which supportResumable treats the same as empty.
            item.uploadServer = cr.getString(uploadServerIdx);
            item.uploadId = cr.getString(uploadIdIdx);
            item.uploadToken = cr.getString(uploadTokenIdx);
            item.checksum = cr.getString(checksumIdx);
            result.add(item);
        }
        return result;
    }

    @Override
    protected void bindStatement(CoreStatement ps, CollectionUploadRecord item) {
        // Positions follow the column list in getInsertSql. item must be non-null, since its index
        // is read before any of the null checks below.
        ps.bindLong(1, item.index);
        ps.bindLong(2, item.processId);
        // Null strings are bound as SQL NULL, not as empty text, so bindCursor reads them back as
        // null.
        if (item != null && item.fileSavePath != null) {
            ps.bindString(3, item.fileSavePath);
        } else {
            ps.bindNull(3);
        }
        if (item != null && item.fileName != null) {
            ps.bindString(4, item.fileName);
        } else {
            ps.bindNull(4);
        }
        if (item != null && item.format != null) {
            ps.bindString(5, item.format);
        } else {
            ps.bindNull(5);
        }
        if (item != null && item.file_version_key != null) {
            ps.bindString(6, item.file_version_key);
        } else {
            ps.bindNull(6);
        }
        // When the converter's a method returns null, NULL is stored, and bindCursor then leaves
        // fileItem unset.
        String fileItemProperty = fileItemConverter.a(item.fileItem);
        if (fileItemProperty != null) {
            ps.bindString(7, fileItemProperty);
        } else {
            ps.bindNull(7);
        }
        ps.bindLong(8, item.file_id);
        ps.bindLong(9, item.total);
        ps.bindLong(10, item.current);
        if (item != null && item.url != null) {
            ps.bindString(11, item.url);
        } else {
            ps.bindNull(11);
        }
        // State and exception are stored as converter strings. A null result is stored as NULL.
        String stateProperty = stateConverter.convertToProperty(item.getState());
        if (stateProperty != null) {
            ps.bindString(12, stateProperty);
        } else {
            ps.bindNull(12);
        }
        String exceptionProperty = exceptionConverter.convertToProperty(item.getException());
        if (exceptionProperty != null) {
            ps.bindString(13, exceptionProperty);
        } else {
            ps.bindNull(13);
        }
        // Timestamps are stored as raw longs; a time that was never set is stored as 0.
        ps.bindLong(14, item.getAddedTime());
        ps.bindLong(15, item.inqueueTime);
        ps.bindLong(16, item.finishedTime);
        if (item != null && item.uploadServer != null) {
            ps.bindString(17, item.uploadServer);
        } else {
            ps.bindNull(17);
        }
        if (item != null && item.uploadId != null) {
            ps.bindString(18, item.uploadId);
        } else {
            ps.bindNull(18);
        }
        if (item != null && item.uploadToken != null) {
            ps.bindString(19, item.uploadToken);
        } else {
            ps.bindNull(19);
        }
        if (item != null && item.checksum != null) {
            ps.bindString(20, item.checksum);
        } else {
            ps.bindNull(20);
        }
    }

    @Override
    protected String getCreateTableSql() {
        // transfer_index is the primary key. Together with INSERT OR REPLACE, saving a new record
        // with index 5 replaces any stored record that already has index 5.
        return "CREATE TABLE IF NOT EXISTS 'CollectionUploadRecord' ('transfer_index' INT PRIMARY KEY,'processId' BIGINT,'fileSavePath' TEXT,'fileName' TEXT,'format' TEXT,'file_version_key' TEXT,'fileItem' TEXT,'file_id' BIGINT,'total' BIGINT,'current' BIGINT,'url' TEXT,'state' TEXT,'exception' TEXT,'addedTime' BIGINT,'inqueueTime' BIGINT,'finishedTime' BIGINT,'uploadServer' TEXT,'uploadId' TEXT,'uploadToken' TEXT,'checksum' TEXT);";
    }

    @Override
    protected String getInsertSql() {
        // Twenty placeholders. Their order sets the positions that bindStatement uses.
        return "INSERT OR REPLACE INTO `CollectionUploadRecord`(`transfer_index`,`processId`,`fileSavePath`,`fileName`,`format`,`file_version_key`,`fileItem`,`file_id`,`total`,`current`,`url`,`state`,`exception`,`addedTime`,`inqueueTime`,`finishedTime`,`uploadServer`,`uploadId`,`uploadToken`,`checksum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        // Must name the column declared PRIMARY KEY in getCreateTableSql.
        return "transfer_index";
    }

    @Override
    public String getTableName() {
        return "CollectionUploadRecord";
    }

    @Override
    public List<Property> getTableProperties() {
        List<Property> properties = new ArrayList<>();
        // Only transfer_index is flagged true, and it is the table's primary key. The names and
        // types mirror the create SQL.
        Property property = new Property("transfer_index", int.class, true);
        properties.add(property);
        property = new Property("processId", long.class, false);
        properties.add(property);
        property = new Property("fileSavePath", String.class, false);
        properties.add(property);
        property = new Property("fileName", String.class, false);
        properties.add(property);
        property = new Property("format", String.class, false);
        properties.add(property);
        property = new Property("file_version_key", String.class, false);
        properties.add(property);
        property = new Property("fileItem", String.class, false);
        properties.add(property);
        property = new Property("file_id", long.class, false);
        properties.add(property);
        property = new Property("total", long.class, false);
        properties.add(property);
        property = new Property("current", long.class, false);
        properties.add(property);
        property = new Property("url", String.class, false);
        properties.add(property);
        property = new Property("state", String.class, false);
        properties.add(property);
        property = new Property("exception", String.class, false);
        properties.add(property);
        property = new Property("addedTime", long.class, false);
        properties.add(property);
        property = new Property("inqueueTime", long.class, false);
        properties.add(property);
        property = new Property("finishedTime", long.class, false);
        properties.add(property);
        property = new Property("uploadServer", String.class, false);
        properties.add(property);
        property = new Property("uploadId", String.class, false);
        properties.add(property);
        property = new Property("uploadToken", String.class, false);
        properties.add(property);
        property = new Property("checksum", String.class, false);
        properties.add(property);
        return properties;
    }

    /**
     * Adds nothing to the base setup. Unlike the offline-item DAO, this one links to no other DAO.
     */
    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    protected boolean replaceInternal(Collection<CollectionUploadRecord> items, CoreDatabase db) {
        // Copies the items into a List for executeInsert and returns true whatever the insert
        // does.
        List<CollectionUploadRecord> cacheList = new ArrayList<>();
        for (CollectionUploadRecord item : items) {
            cacheList.add(item);
        }
        executeInsert(cacheList, db);
        return true;
    }
}
