/*
 * Persists NewOfflineItem rows keyed by file_id. The fileItem column stores only the FileItem's
 * id; the FileItem itself goes through the FileItem DAO. onCreate must run first to obtain that
 * DAO. bindCursor then builds items from the rows and fills in their FileItems with one batched
 * queryByKeys lookup. replaceInternal writes the item rows, then their FileItems, on the same
 * database.
 */
package com.cybezo.model.transfer;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.coredata.convert.OfflineStateConverter;
import com.cybezo.model.coredata.convert.RepresentationKindConverter;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public final class NewOfflineItemCoreDaoImpl extends CoreDao<NewOfflineItem> {

    /**
     * Set in onCreate and null before then, so bindCursor and replaceInternal need onCreate to
     * have run.
     */
    private CoreDao<FileItem> fileItemCoreDao;

    private final OfflineStateConverter stateConverter = new OfflineStateConverter();
    private final RepresentationKindConverter kindConverter = new RepresentationKindConverter();

    @Override
    protected List<NewOfflineItem> bindCursor(Cursor cr) {
        int file_version_keyIdx = cr.getColumnIndexOrThrow("file_version_key");
        int file_idIdx = cr.getColumnIndexOrThrow("file_id");
        int fileItemIdx = cr.getColumnIndexOrThrow("fileItem");
        int ignoreNewVersionIdx = cr.getColumnIndexOrThrow("ignoreNewVersion");
        int offlineUrlIdx = cr.getColumnIndexOrThrow("offlineUrl");
        int stateIdx = cr.getColumnIndexOrThrow("state");
        int totalIdx = cr.getColumnIndexOrThrow("total");
        int currentIdx = cr.getColumnIndexOrThrow("current");
        int kindIdx = cr.getColumnIndexOrThrow("kind");
        int fileSaveInIdx = cr.getColumnIndexOrThrow("fileSaveIn");
        int finishedTimeIdx = cr.getColumnIndexOrThrow("finishedTime");

        List<NewOfflineItem> result = new ArrayList<NewOfflineItem>();
        // Maps the id in the fileItem column to its item. If two rows share a FileItem id, the
        // later row takes the key and the earlier item keeps fileItem null. Rows saved without a
        // FileItem carry id 0.
        Map<Long, NewOfflineItem> idMap = new HashMap<>();
        while (cr.moveToNext()) {
            NewOfflineItem item = new NewOfflineItem();
            item.file_version_key = cr.getString(file_version_keyIdx);
            item.setFileId(cr.getLong(file_idIdx));
            idMap.put(cr.getLong(fileItemIdx), item);
            item.ignoreNewVersion = cr.getInt(ignoreNewVersionIdx) != 0;
            item.offlineUrl = cr.getString(offlineUrlIdx);
            if (!cr.isNull(stateIdx)) {
                OfflineState property = stateConverter.convertToValue(cr.getString(stateIdx));
                item.setState(property);
            }
            item.total = cr.getLong(totalIdx);
            item.current = cr.getLong(currentIdx);
            if (!cr.isNull(kindIdx)) {
                Category property = kindConverter.convertToValue(cr.getString(kindIdx));
                item.kind = property;
            }
            item.fileSaveIn = cr.getString(fileSaveInIdx);
            item.finishedTime = cr.getLong(finishedTimeIdx);
            result.add(item);
        }

        // One query for all ids. Any item whose FileItem is not returned keeps fileItem null.
        List<FileItem> fileList = fileItemCoreDao.queryByKeys(idMap.keySet().toArray(new Long[0]));
        for (FileItem tmp : fileList) {
            // Matches each loaded FileItem back to its item by id.
            NewOfflineItem t = idMap.get(tmp.id);
            if (t != null) {
                t.fileItem = tmp;
            }
        }
        return result;
    }

    @Override
    protected void bindStatement(CoreStatement ps, NewOfflineItem item) {

        if (item != null && item.file_version_key != null) {
            ps.bindString(1, item.file_version_key);
        } else {
            ps.bindNull(1);
        }
        // file_id is the primary key. Under INSERT OR REPLACE, a second item with fileId 42
        // overwrites the row of the first.
        ps.bindLong(2, item.getFileId());
        // Only the id is stored here; 0 stands for no FileItem.
        ps.bindLong(3, item.fileItem == null ? 0L : item.fileItem.id);
        // Stored as 1 or 0; bindCursor reads any nonzero value as true.
        ps.bindLong(4, item.ignoreNewVersion ? 1L : 0L);
        if (item != null && item.offlineUrl != null) {
            ps.bindString(5, item.offlineUrl);
        } else {
            ps.bindNull(5);
        }
        String stateProperty = stateConverter.convertToProperty(item.getState());
        if (stateProperty != null) {
            ps.bindString(6, stateProperty);
        } else {
            ps.bindNull(6);
        }
        ps.bindLong(7, item.total);
        ps.bindLong(8, item.current);
        String kindProperty = kindConverter.convertToProperty(item.kind);
        if (kindProperty != null) {
            ps.bindString(9, kindProperty);
        } else {
            ps.bindNull(9);
        }
        if (item != null && item.fileSaveIn != null) {
            ps.bindString(10, item.fileSaveIn);
        } else {
            ps.bindNull(10);
        }
        ps.bindLong(11, item.finishedTime);
    }

    @Override
    protected String getCreateTableSql() {
        // fileItem is a BIGINT holding just the id; the FileItem's fields live in the FileItem
        // DAO's table.
        return "CREATE TABLE IF NOT EXISTS 'NewOfflineItem' ('file_version_key' TEXT,'file_id' BIGINT PRIMARY KEY,'fileItem' BIGINT,'ignoreNewVersion' INTEGER,'offlineUrl' TEXT,'state' TEXT,'total' BIGINT,'current' BIGINT,'kind' TEXT,'fileSaveIn' TEXT,'finishedTime' BIGINT);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `NewOfflineItem`(`file_version_key`,`file_id`,`fileItem`,`ignoreNewVersion`,`offlineUrl`,`state`,`total`,`current`,`kind`,`fileSaveIn`,`finishedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "file_id";
    }

    @Override
    public String getTableName() {
        return "NewOfflineItem";
    }

    @Override
    public List<Property> getTableProperties() {
        List<Property> properties = new ArrayList<>();
        Property property = new Property("file_version_key", String.class, false);
        properties.add(property);
        property = new Property("file_id", long.class, true);
        properties.add(property);
        property = new Property("fileItem", long.class, false);
        properties.add(property);
        // Declared as boolean, although the table column is INTEGER and holds 1 or 0.
        property = new Property("ignoreNewVersion", boolean.class, false);
        properties.add(property);
        property = new Property("offlineUrl", String.class, false);
        properties.add(property);
        property = new Property("state", String.class, false);
        properties.add(property);
        property = new Property("total", long.class, false);
        properties.add(property);
        property = new Property("current", long.class, false);
        properties.add(property);
        property = new Property("kind", String.class, false);
        properties.add(property);
        property = new Property("fileSaveIn", String.class, false);
        properties.add(property);
        property = new Property("finishedTime", long.class, false);
        properties.add(property);
        return properties;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
        // Takes the FileItem DAO from the same CoreData that creates this DAO.
        fileItemCoreDao = coreData.getDao(FileItem.class);
    }

    @Override
    protected boolean replaceInternal(Collection<NewOfflineItem> items, CoreDatabase db) {
        // Item rows are inserted first, then the collected FileItems are replaced on the same db.
        // Items with no FileItem are skipped, and true is returned whatever the writes do.
        List<NewOfflineItem> cacheList = new ArrayList<>();
        List<FileItem> fileTemp = new ArrayList<>();
        for (NewOfflineItem item : items) {
            cacheList.add(item);
            if (item.fileItem != null) {
                fileTemp.add(item.fileItem);
            }
        }
        executeInsert(cacheList, db);
        fileItemCoreDao.replace(fileTemp, db);
        return true;
    }
}
