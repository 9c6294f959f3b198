/*
 * Maps RecentItem to a "RecentItem" table keyed by fileId, storing last_used and the linked
 * FileItem's id in a "fileItem" column. Reading builds every row first, then loads all referenced
 * files with a single queryByKeys call on the FileItem DAO and attaches them by id. Writing
 * inserts or replaces the recent rows and then replaces their attached files through that same
 * DAO. onCreate must run before either path, because it is where that DAO is fetched from
 * CoreData.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class  RecentItemCoreDaoImpl  extends CoreDao<RecentItem>{
	private CoreDao<FileItem> fileItemCoreDao;

	@Override
	protected List<RecentItem> bindCursor(Cursor cursor) {
		int fileIdIndex  = cursor.getColumnIndexOrThrow("fileId");
		int last_usedIndex  = cursor.getColumnIndexOrThrow("last_used");
		int fileItemIdIndex  = cursor.getColumnIndexOrThrow("fileItem");
		List<RecentItem> result = new ArrayList<>();
		// Keyed by the stored file id: if two rows share one id, the later row replaces the
		// earlier in the map, so only that later row gets the file attached.
		Map<Long , RecentItem> bindFileItemMap = new HashMap<>();
		while (cursor.moveToNext()) {
			RecentItem object = new RecentItem();
			object.setFileId(cursor.getLong(fileIdIndex));
			object.setLast_used(cursor.getLong(last_usedIndex));
			Long fileItemKey = cursor.getLong(fileItemIdIndex);
			bindFileItemMap.put(fileItemKey, object);

			result.add(object);

		}
		// Load the referenced file items in one query and attach them
		List<FileItem> fileItemList = fileItemCoreDao.queryByKeys(bindFileItemMap.keySet().toArray(new Long[]{}));
		for(FileItem fileItem : fileItemList){
			// Loaded files with no matching row are skipped, and rows whose file was not found
			// keep fileItem null.
			RecentItem recentItem = bindFileItemMap.get(fileItem.id);
			if(recentItem!=null){
				recentItem.fileItem = fileItem;
			}
		}
		return result;
	}

	@Override
	protected void bindStatement(CoreStatement statement, RecentItem object
			) {
		// Positions 1 to 3 must follow the column order in getInsertSql.
		statement.bindLong(1, object.getFileId());
		statement.bindLong(2, object.getLast_used());

		// A missing file is stored as 0, so reading that row back asks the FileItem DAO for key 0.
		statement.bindLong(3, (object.fileItem==null ? 0 : object.fileItem.id));
	}

	@Override
	protected String getCreateTableSql() {
		return "CREATE TABLE IF NOT EXISTS 'RecentItem' ('fileId' BIGINT PRIMARY KEY,'last_used' BIGINT,'fileItem' BIGINT);";
	}

	@Override
	protected String getInsertSql() {
		return "INSERT OR REPLACE INTO `RecentItem`(`fileId`,`last_used`,`fileItem`) VALUES (?,?,?)";
	}

	@Override
	public String getPrimaryKeyName() {
		return "fileId";
	}

	@Override
	public String getTableName() {
		return "RecentItem";
	}

	@Override
	public List<Property> getTableProperties() {

		List<Property> properties = new ArrayList<>();
		Property property2 = new Property("fileId" , long.class,true);
		properties.add(property2);

		Property property3 = new Property("last_used" , long.class,false);
		properties.add(property3);

        Property property5 = new Property("fileItem" , long.class,false);
        properties.add(property5);

		return properties;
	}

	 

	@Override
	protected boolean replaceInternal(Collection<RecentItem> objects, CoreDatabase db) {
		Collection<RecentItem> saveCollection = new ArrayList<>();
		Collection<FileItem> saveFileItemList = new ArrayList<>();
		for(RecentItem item : objects){
			saveCollection.add(item);
			if(item.fileItem!=null){
				saveFileItemList.add(item.fileItem);
			}
		}

		// Recent rows are written before their files, both on the db passed in, so both writes go
		// through the same database object.
		executeInsert(saveCollection, db);
		fileItemCoreDao.replace(saveFileItemList, db);

		return true;
	}

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);

        fileItemCoreDao = coreData.getDao(FileItem.class);

    }

}
