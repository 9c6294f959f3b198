/*
 * Stores BookMarkItem rows in the SQLite table BookMarkItem through the CoreDao base. The collab,
 * own, enterprise and user values go into text columns through SerializableConverter instances.
 * Department, file and folder are kept only as id columns, with the objects themselves saved and
 * loaded through their own DAOs. onCreate must run first, since it fetches those DAOs. Reading
 * walks the cursor, gathers the child ids, then queries each child DAO once and attaches the
 * results; writing inserts the bookmark rows and then replaces the children.
 */
package com.cybezo.model.bookmark;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.Enterprise;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookMarkItemCoreDaoImpl extends CoreDao<BookMarkItem> {
    /**
     * These stay null until onCreate assigns them; bindCursor and replaceInternal dereference
     * them.
     */
    private CoreDao<FileItem> __FileItemCoreDao;
    private CoreDao<FolderItem> __FolderItemCoreDao;
    private CoreDao<Department> __DepartmentCoreDao;

    private final SerializableConverter<BookMarkItem.Data> __collab_SerializableConverter = new SerializableConverter<>();
    private final SerializableConverter<BookMarkItem.Data> __own_SerializableConverter = new SerializableConverter<>();
    private final SerializableConverter<Enterprise> __enterprise_SerializableConverter = new SerializableConverter<>();
    private final SerializableConverter<User> __user_SerializableConverter = new SerializableConverter<>();

    static {
        // Runs once at class initialization, registering every class held in a text column; Data
        // appears once for collab and once for own.
        CoreData.registerSerializableClass(BookMarkItem.Data.class);
        CoreData.registerSerializableClass(BookMarkItem.Data.class);
        CoreData.registerSerializableClass(Enterprise.class);
        CoreData.registerSerializableClass(User.class);
    }

    @Override
    protected List<BookMarkItem> bindCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the query
        // must return all thirteen columns.
        int __columnIndex_id = cursor.getColumnIndexOrThrow("id");
        int __columnIndex_item_id = cursor.getColumnIndexOrThrow("item_id");
        int __columnIndex_item_type = cursor.getColumnIndexOrThrow("item_type");
        int __columnIndex_top = cursor.getColumnIndexOrThrow("top");
        int __columnIndex_created_at = cursor.getColumnIndexOrThrow("created_at");
        int __columnIndex_collab = cursor.getColumnIndexOrThrow("collab");
        int __columnIndex_own = cursor.getColumnIndexOrThrow("own");
        int __columnIndex_enterprise = cursor.getColumnIndexOrThrow("enterprise");
        int __columnIndex_user = cursor.getColumnIndexOrThrow("user");
        int __columnIndex_department = cursor.getColumnIndexOrThrow("department");
        int __columnIndex_fileItem = cursor.getColumnIndexOrThrow("fileItem");
        int __columnIndex_folderItem = cursor.getColumnIndexOrThrow("folderItem");
        int __columnIndex_item_name = cursor.getColumnIndexOrThrow("item_name");
        ArrayList<BookMarkItem> bookMarkItemList = new ArrayList<>();
        // A department can be shared, so it maps to a list of bookmarks. The file and folder maps
        // hold one bookmark per id, so when two rows share an id only the later row is kept.
        Map<Long, List<BookMarkItem>> map2department = new HashMap<>();
        Map<Long, BookMarkItem> map2fileItem = new HashMap<>();
        Map<Long, BookMarkItem> map2folderItem = new HashMap<>();
        while (cursor.moveToNext()) {
            // The no-arg constructor's hashCode id, top and created_at are all overwritten from
            // the row just below.
            BookMarkItem _bookMarkItem = new BookMarkItem();
            _bookMarkItem.setId(cursor.getLong(__columnIndex_id));
            _bookMarkItem.setItem_id(cursor.getLong(__columnIndex_item_id));
            _bookMarkItem.setItem_type(cursor.getString(__columnIndex_item_type));
            _bookMarkItem.setTop(cursor.getLong(__columnIndex_top));
            _bookMarkItem.setCreated_at(cursor.getLong(__columnIndex_created_at));
            // A NULL column leaves the field null, matching the bindNull used when writing.
            if (!cursor.isNull(__columnIndex_collab)) _bookMarkItem.setCollab(__collab_SerializableConverter.a(cursor.getString(__columnIndex_collab)));
            if (!cursor.isNull(__columnIndex_own)) _bookMarkItem.setOwn(__own_SerializableConverter.a(cursor.getString(__columnIndex_own)));
            if (!cursor.isNull(__columnIndex_enterprise)) _bookMarkItem.setEnterprise(__enterprise_SerializableConverter.a(cursor.getString(__columnIndex_enterprise)));
            if (!cursor.isNull(__columnIndex_user)) _bookMarkItem.setUser(__user_SerializableConverter.a(cursor.getString(__columnIndex_user)));
            // On Android, getLong returns 0 for NULL, and writing stores 0 for an absent
            // department. All rows without a department therefore group under key 0 and receive a
            // department only if the child DAO returns one with id 0.
            Long _departmentId = cursor.getLong(__columnIndex_department);
            List<BookMarkItem> _departmentBookMarks = map2department.get(_departmentId);
            if (_departmentBookMarks == null) map2department.put(_departmentId, _departmentBookMarks = new ArrayList<>());
            _departmentBookMarks.add(_bookMarkItem);
            // Every row enters both maps, usually under key 0 in at least one, because
            // bindStatement writes at most one nonzero file or folder id.
            map2fileItem.put(cursor.getLong(__columnIndex_fileItem), _bookMarkItem);
            map2folderItem.put(cursor.getLong(__columnIndex_folderItem), _bookMarkItem);
            _bookMarkItem.setItem_name(cursor.getString(__columnIndex_item_name));
            bookMarkItemList.add(_bookMarkItem);
        }
        // One batched query per child type instead of one per row. For example, rows with
        // department ids 5, 5 and 0 give keys [5, 0]; if department 5 is found, the first two rows
        // get it and the third stays null.
        List<Department> department_list = __DepartmentCoreDao.queryByKeys(map2department.keySet().toArray(new Long[0]));
        for (Department _department : department_list) {
            List<BookMarkItem> _bookMarkItems = map2department.get(_department.getId());
            if (_bookMarkItems != null) for (BookMarkItem _bookMarkItem : _bookMarkItems) _bookMarkItem.setDepartment(_department);
        }
        List<FileItem> fileItem_list = __FileItemCoreDao.queryByKeys(map2fileItem.keySet().toArray(new Long[0]));
        for (FileItem _fileItem : fileItem_list) {
            // The long id autoboxes to Long, matching the map's key type.
            BookMarkItem _bookMarkItem = map2fileItem.get(_fileItem.id);
            if (_bookMarkItem != null) _bookMarkItem.setFileItem(_fileItem);
        }
        // This loop runs after the file loop, and both setters write the same item field, so a
        // found folder replaces a found file on the same bookmark.
        List<FolderItem> folderItem_list = __FolderItemCoreDao.queryByKeys(map2folderItem.keySet().toArray(new Long[0]));
        for (FolderItem _folderItem : folderItem_list) {
            BookMarkItem _bookMarkItem = map2folderItem.get(_folderItem.id);
            if (_bookMarkItem != null) _bookMarkItem.setFolderItem(_folderItem);
        }
        return bookMarkItemList;
    }

    @Override
    protected void bindStatement(CoreStatement statement, BookMarkItem object) {
        // Parameter positions 1 to 13 follow the column order in getInsertSql, so any change to
        // that order must be made in both places.
        statement.bindLong(1, object.getId());
        statement.bindLong(2, object.getItem_id());
        if (object != null && object.getItem_type() != null) statement.bindString(3, object.getItem_type());
        else statement.bindNull(3);
        statement.bindLong(4, object.getTop());
        statement.bindLong(5, object.getCreated_at());
        String tmpString_collab = __collab_SerializableConverter.a(object.getCollab());
        if (tmpString_collab != null) statement.bindString(6, tmpString_collab);
        else statement.bindNull(6);
        String tmpString_own = __own_SerializableConverter.a(object.getOwn());
        if (tmpString_own != null) statement.bindString(7, tmpString_own);
        else statement.bindNull(7);
        String tmpString_enterprise = __enterprise_SerializableConverter.a(object.getEnterprise());
        if (tmpString_enterprise != null) statement.bindString(8, tmpString_enterprise);
        else statement.bindNull(8);
        String tmpString_user = __user_SerializableConverter.a(object.getUser());
        if (tmpString_user != null) statement.bindString(9, tmpString_user);
        else statement.bindNull(9);
        // An absent department, file or folder is written as 0, which bindCursor reads back as key
        // 0.
        statement.bindLong(10, object.getDepartment() == null ? 0 : object.getDepartment().getId());
        // getFileItem and getFolderItem both derive from the single item field by instanceof, so
        // at most one of these two columns is nonzero.
        statement.bindLong(11, object.getFileItem() == null ? 0 : object.getFileItem().id);
        statement.bindLong(12, object.getFolderItem() == null ? 0 : object.getFolderItem().id);
        if (object != null && object.getItem_name() != null) statement.bindString(13, object.getItem_name());
        else statement.bindNull(13);
    }

    @Override
    protected String getInsertSql() {
        // OR REPLACE overwrites any existing row with the same id, so saving a bookmark again
        // updates it instead of failing.
        return "INSERT OR REPLACE INTO `BookMarkItem`(`id`,`item_id`,`item_type`,`top`,`created_at`,`collab`,`own`,`enterprise`,`user`,`department`,`fileItem`,`folderItem`,`item_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected boolean replaceInternal(Collection<BookMarkItem> objects, CoreDatabase db) {
        ArrayList<BookMarkItem> bookMarkItemList = new ArrayList<>();
        ArrayList<Department> departmentList = new ArrayList<>();
        ArrayList<FileItem> fileItemList = new ArrayList<>();
        ArrayList<FolderItem> folderItemList = new ArrayList<>();
        for (BookMarkItem object : objects) {
            bookMarkItemList.add(object);
            if (object.getDepartment() != null) departmentList.add(object.getDepartment());
            if (object.getFileItem() != null) fileItemList.add(object.getFileItem());
            if (object.getFolderItem() != null) folderItemList.add(object.getFolderItem());
        }
        executeInsert(bookMarkItemList, db);
        __DepartmentCoreDao.replace(departmentList, db);
        __FileItemCoreDao.replace(fileItemList, db);
        __FolderItemCoreDao.replace(folderItemList, db);
        return true;
    }

    @Override
    protected void onCreate(CoreData data) {
        super.onCreate(data);
        __DepartmentCoreDao = data.getDao(Department.class);
        __FileItemCoreDao = data.getDao(FileItem.class);
        __FolderItemCoreDao = data.getDao(FolderItem.class);
    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS leaves an existing table untouched, so later edits to this column list do
        // not alter tables already created.
        return "CREATE TABLE IF NOT EXISTS 'BookMarkItem' ('id' BIGINT PRIMARY KEY,'item_id' BIGINT,'item_type' TEXT,'top' BIGINT,'created_at' BIGINT,'collab' TEXT,'own' TEXT,'enterprise' TEXT,'user' TEXT,'department' BIGINT,'fileItem' BIGINT,'folderItem' BIGINT,'item_name' TEXT);";
    }

    @Override
    public String getPrimaryKeyName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "BookMarkItem";
    }

    @Override
    public List<Property> getTableProperties() {
        // The names and types mirror the CREATE TABLE columns; the three link columns are declared
        // long because only ids are stored.
        ArrayList<Property> propertyList = new ArrayList<>();
        propertyList.add(new Property("id", long.class, true));
        propertyList.add(new Property("item_id", long.class, false));
        propertyList.add(new Property("item_type", String.class, false));
        propertyList.add(new Property("top", long.class, false));
        propertyList.add(new Property("created_at", long.class, false));
        propertyList.add(new Property("collab", String.class, false));
        propertyList.add(new Property("own", String.class, false));
        propertyList.add(new Property("enterprise", String.class, false));
        propertyList.add(new Property("user", String.class, false));
        propertyList.add(new Property("department", long.class, false));
        propertyList.add(new Property("fileItem", long.class, false));
        propertyList.add(new Property("folderItem", long.class, false));
        propertyList.add(new Property("item_name", String.class, false));
        return propertyList;
    }
}
