/*
 * Maps RepresentationInfo objects to a "REPRESENTATION_INFO" table with two text columns,
 * fileVersionKey as primary key and category. bindCursor reads rows back by column name,
 * bindStatement fills the two placeholders of the insert-or-replace SQL, and replaceInternal
 * copies the given objects into a new list and hands it to executeInsert. Unlike the RecentItem
 * DAO, no related DAO is looked up, loaded or saved.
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

public final class  RepresentationInfoCoreDaoImpl  extends CoreDao<RepresentationInfo>{
 
	@Override
	protected List<RepresentationInfo> bindCursor(Cursor cursor) {
		// getColumnIndexOrThrow fails at once if the query's columns lack either name, before any
		// row is read.
		int fileVersionKeyIndex  = cursor.getColumnIndexOrThrow("fileVersionKey");
		int categoryIndex  = cursor.getColumnIndexOrThrow("category");
		List<RepresentationInfo> result = new ArrayList<>();
		while (cursor.moveToNext()) {
			RepresentationInfo object = new RepresentationInfo();
			object.fileVersionKey = cursor.getString(fileVersionKeyIndex);
			object.category = cursor.getString(categoryIndex);
			result.add(object);

		}
		return result;
	}

	@Override
	protected void bindStatement(CoreStatement statement, RepresentationInfo object) {

		// A null object or null field binds SQL NULL instead of throwing.
		if (object != null && object.fileVersionKey != null) {
			statement.bindString(1, object.fileVersionKey);
		} else {
			statement.bindNull(1);
		}
		if (object != null && object.category != null) {
			statement.bindString(2, object.category);
		} else {
			statement.bindNull(2);
		}
	}

	@Override
	protected String getCreateTableSql() {
		return "CREATE TABLE IF NOT EXISTS 'REPRESENTATION_INFO' ('fileVersionKey' TEXT PRIMARY KEY,'category' TEXT);";
	}

	@Override
	protected String getInsertSql() {
		// With OR REPLACE, a second object with the same fileVersionKey overwrites the earlier row
		// instead of failing the insert.
		return "INSERT OR REPLACE INTO `REPRESENTATION_INFO`(`fileVersionKey`,`category`) VALUES (?,?)";
	}

	@Override
	public String getPrimaryKeyName() {
		return "fileVersionKey";
	}

	@Override
	public String getTableName() {
		return "REPRESENTATION_INFO";
	}

	@Override
	public List<Property> getTableProperties() {

		List<Property> properties = new ArrayList<>();
		Property property2 = new Property("fileVersionKey" , String.class,true);
		properties.add(property2);
		Property property3 = new Property("category" , String.class,false);
		properties.add(property3);


		return properties;
	}

	 

	@Override
	protected boolean replaceInternal(Collection<RepresentationInfo> objects, CoreDatabase db) {
		Collection<RepresentationInfo> saveCollection = new ArrayList<>();
		for (RepresentationInfo object : objects) {
			 saveCollection.add(object);
		}
		executeInsert(saveCollection, db);
		
		return true;
	}



    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
        
    }

}
