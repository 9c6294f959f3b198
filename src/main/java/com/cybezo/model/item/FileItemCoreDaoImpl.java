/*
 * Persists FileItem objects in the SQLite table FileItem through the CoreDao base. bindCursor
 * turns query rows into new FileItems, and bindStatement fills the insert statement from one item.
 * The create SQL, the insert SQL, the bind positions and the property list describe the same 42
 * columns in one order and must change together; only the cursor reads by name. Booleans are
 * stored as 1 or 0, and each object field goes to TEXT through its own converter. Writes use
 * INSERT OR REPLACE keyed on id, so saving an item whose id exists overwrites that whole row.
 */
package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.converter.SerializableListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p/>
 * CoreData生成的操作对象的实现类,不允许修改该类
 * Gen by CoreData,DO NOT MODIFY THIS CLASS
 */
public final class FileItemCoreDaoImpl extends CoreDao<FileItem> {

    static {
        // Runs once when the class loads, before any instance exists. It registers with CoreData
        // each of the six classes that the converter fields below read or write: User for two
        // fields, the rest for one each.
        CoreData.registerSerializableClass(com.cybezo.model.user.User.class);
        CoreData.registerSerializableClass(Tag.class);
        CoreData.registerSerializableClass(BaseItem.class);
        CoreData.registerSerializableClass(SpaceType.class);
        CoreData.registerSerializableClass(Department.class);
        CoreData.registerSerializableClass(TinyFolderItem.class);
    }
    /**
     * Each object-valued column has its own converter instance, held per DAO instance; lock_user
     * and owned_by each get a separate User converter although both handle the same type. A new
     * object column needs a converter here, a registration above, and matching entries in every
     * column list.
     */
    private final BaseItem.StringArrayConverter __permissions_StringArrayConverter = new BaseItem.StringArrayConverter();
    private final SerializableConverter<com.cybezo.model.user.User> __lock_user_SerializableConverter = new SerializableConverter<com.cybezo.model.user.User>();
    private final SerializableListConverter<Tag> __tags_SerializableListConverter = new SerializableListConverter<Tag>();
    private final SerializableConverter<com.cybezo.model.user.User> __owned_by_SerializableConverter = new SerializableConverter<com.cybezo.model.user.User>();
    private final SerializableListConverter<BaseItem> __path_SerializableListConverter = new SerializableListConverter<BaseItem>();
    private final SerializableConverter<SpaceType> __full_space_SerializableConverter = new SerializableConverter<SpaceType>();
    private final SerializableConverter<Department> __department_SerializableConverter = new SerializableConverter<Department>();
    private final SerializableListConverter<TinyFolderItem> __path_for_collab_SerializableListConverter = new SerializableListConverter<TinyFolderItem>();

    @Override
    protected List<FileItem> bindCursor(Cursor cursor) {
        // All 42 column indexes are looked up by name once, before the row loop, so the query's
        // column order does not matter. If any column is missing from the cursor,
        // getColumnIndexOrThrow throws IllegalArgumentException and no items are returned.
        int __extension_category__Index = cursor.getColumnIndexOrThrow("extension_category");
        int __preview_category__Index = cursor.getColumnIndexOrThrow("preview_category");
        int __file_version_key__Index = cursor.getColumnIndexOrThrow("file_version_key");
        int __small_thumbnail_generated__Index = cursor.getColumnIndexOrThrow("small_thumbnail_generated");
        int __median_thumbnail_generated__Index = cursor.getColumnIndexOrThrow("median_thumbnail_generated");
        int __is_deleted__Index = cursor.getColumnIndexOrThrow("is_deleted");
        int __is_dynamic_preview_category__Index = cursor.getColumnIndexOrThrow("is_dynamic_preview_category");
        int __comments_count__Index = cursor.getColumnIndexOrThrow("comments_count");
        int __detect_status__Index = cursor.getColumnIndexOrThrow("detect_status");
        int __lockEnable__Index = cursor.getColumnIndexOrThrow("lockEnable");
        int __unlockPermit__Index = cursor.getColumnIndexOrThrow("unlockPermit");
        int __id__Index = cursor.getColumnIndexOrThrow("id");
        int __parent_folder_id__Index = cursor.getColumnIndexOrThrow("parent_folder_id");
        int __type__Index = cursor.getColumnIndexOrThrow("type");
        int __name__Index = cursor.getColumnIndexOrThrow("name");
        int __size__Index = cursor.getColumnIndexOrThrow("size");
        int __created_at__Index = cursor.getColumnIndexOrThrow("created_at");
        int __modified_at__Index = cursor.getColumnIndexOrThrow("modified_at");
        int __permissions__Index = cursor.getColumnIndexOrThrow("permissions");
        int __description__Index = cursor.getColumnIndexOrThrow("description");
        int __is_frequently_used__Index = cursor.getColumnIndexOrThrow("is_frequently_used");
        int __user_id__Index = cursor.getColumnIndexOrThrow("user_id");
        int __lock_user__Index = cursor.getColumnIndexOrThrow("lock_user");
        int __locked__Index = cursor.getColumnIndexOrThrow("locked");
        int __tags__Index = cursor.getColumnIndexOrThrow("tags");
        int __in_trash__Index = cursor.getColumnIndexOrThrow("in_trash");
        int __deleted_at__Index = cursor.getColumnIndexOrThrow("deleted_at");
        int __owned_by__Index = cursor.getColumnIndexOrThrow("owned_by");
        int __is_share_disabled__Index = cursor.getColumnIndexOrThrow("is_share_disabled");
        int __is_share_link_public_access_disabled__Index = cursor.getColumnIndexOrThrow("is_share_link_public_access_disabled");
        int __is_share_link_download_disabled__Index = cursor.getColumnIndexOrThrow("is_share_link_download_disabled");
        int __is_need_behavior_review__Index = cursor.getColumnIndexOrThrow("is_need_behavior_review");
        int __is_encrypted__Index = cursor.getColumnIndexOrThrow("is_encrypted");
        int __path__Index = cursor.getColumnIndexOrThrow("path");
        int __full_space__Index = cursor.getColumnIndexOrThrow("full_space");
        int __space__Index = cursor.getColumnIndexOrThrow("space");
        int __is_follow__Index = cursor.getColumnIndexOrThrow("is_follow");
        int __isNewInsert__Index = cursor.getColumnIndexOrThrow("isNewInsert");
        int __department__Index = cursor.getColumnIndexOrThrow("department");
        int __spaceType__Index = cursor.getColumnIndexOrThrow("spaceType");
        int __recent_time__Index = cursor.getColumnIndexOrThrow("recent_time");
        int __path_for_collab__Index = cursor.getColumnIndexOrThrow("path_for_collab");

        // An empty cursor yields an empty list, never null.
        ArrayList<FileItem> result = new ArrayList<FileItem>();
        FileItem entity;
        // moveToNext advances from the cursor's current position. A fresh cursor, which sits
        // before the first row, yields every row; one already moved yields only the rest.
        while (cursor.moveToNext()) {
            // Each row becomes a fresh FileItem, so a field skipped below in a NULL case keeps
            // whatever new FileItem() gives it.
            entity = new FileItem();
            entity.setExtension_category(cursor.getString(__extension_category__Index));
            entity.setPreview_category(cursor.getString(__preview_category__Index));
            entity.setFile_version_key(cursor.getString(__file_version_key__Index));
            // Booleans are stored as INTEGER and any nonzero value reads as true, matching the 1
            // or 0 that bindStatement writes: a stored 1 gives true and 0 gives false.
            entity.setSmall_thumbnail_generated(cursor.getInt(__small_thumbnail_generated__Index) != 0);
            entity.setMedian_thumbnail_generated(cursor.getInt(__median_thumbnail_generated__Index) != 0);
            entity.set_deleted(cursor.getInt(__is_deleted__Index) != 0);
            entity.is_dynamic_preview_category = cursor.getInt(__is_dynamic_preview_category__Index) != 0;
            entity.setComments_count(cursor.getInt(__comments_count__Index));
            entity.detect_status = cursor.getString(__detect_status__Index);
            entity.lockEnable = cursor.getInt(__lockEnable__Index) != 0;
            entity.unlockPermit = cursor.getInt(__unlockPermit__Index) != 0;
            // id is the table's primary key, the column that getPrimaryKeyName names.
            entity.id = cursor.getLong(__id__Index);
            entity.parent_folder_id = cursor.getLong(__parent_folder_id__Index);
            entity.type = cursor.getString(__type__Index);
            entity.name = cursor.getString(__name__Index);
            entity.size = cursor.getLong(__size__Index);
            entity.created_at = cursor.getLong(__created_at__Index);
            entity.modified_at = cursor.getLong(__modified_at__Index);
            // Object-valued columns are checked with isNull first, so a NULL column never reaches
            // a converter and the field keeps its constructor default. Otherwise the stored text
            // goes through the column's converter, here the StringArrayConverter that yields the
            // permissions array.
            if (!cursor.isNull(__permissions__Index)) {
                entity.permissions = __permissions_StringArrayConverter.convertToValue(cursor.getString(__permissions__Index));
            }
            entity.description = cursor.getString(__description__Index);
            entity.is_frequently_used = cursor.getInt(__is_frequently_used__Index) != 0;
            entity.user_id = cursor.getLong(__user_id__Index);
            if (!cursor.isNull(__lock_user__Index)) {
                // The same NULL guard as permissions applies here. lock_user, tags, owned_by,
                // path, full_space, department and path_for_collab each go through their own
                // converter field.
                entity.lock_user = __lock_user_SerializableConverter.a(cursor.getString(__lock_user__Index));
            }
            entity.locked = cursor.getInt(__locked__Index) != 0;
            if (!cursor.isNull(__tags__Index)) {
                entity.tags = __tags_SerializableListConverter.a(cursor.getString(__tags__Index));
            }
            entity.in_trash = cursor.getInt(__in_trash__Index) != 0;
            entity.deleted_at = cursor.getLong(__deleted_at__Index);
            if (!cursor.isNull(__owned_by__Index)) {
                entity.owned_by = __owned_by_SerializableConverter.a(cursor.getString(__owned_by__Index));
            }
            entity.is_share_disabled = cursor.getInt(__is_share_disabled__Index) != 0;
            entity.is_share_link_public_access_disabled = cursor.getInt(__is_share_link_public_access_disabled__Index) != 0;
            entity.is_share_link_download_disabled = cursor.getInt(__is_share_link_download_disabled__Index) != 0;
            entity.is_need_behavior_review = cursor.getInt(__is_need_behavior_review__Index) != 0;
            entity.is_encrypted = cursor.getInt(__is_encrypted__Index) != 0;
            if (!cursor.isNull(__path__Index)) {
                entity.path = __path_SerializableListConverter.a(cursor.getString(__path__Index));
            }
            if (!cursor.isNull(__full_space__Index)) {
                entity.full_space = __full_space_SerializableConverter.a(cursor.getString(__full_space__Index));
            }
            // space is read as plain text, unlike full_space above, which passes through a
            // converter.
            entity.space = cursor.getString(__space__Index);
            entity.is_follow = cursor.getInt(__is_follow__Index) != 0;
            entity.setNewInsert(cursor.getInt(__isNewInsert__Index) != 0);
            if (!cursor.isNull(__department__Index)) {
                entity.department = __department_SerializableConverter.a(cursor.getString(__department__Index));
            }
            // spaceType is read as a raw string through the setter, not as the SpaceType object
            // registered above.
            entity.setSpaceType(cursor.getString(__spaceType__Index));
            entity.recent_time = cursor.getLong(__recent_time__Index);
            if (!cursor.isNull(__path_for_collab__Index)) {
                entity.path_for_collab = __path_for_collab_SerializableListConverter.a(cursor.getString(__path_for_collab__Index));
            }

            result.add(entity);
        }
        return result;
    }

    @Override
    protected void bindStatement(CoreStatement statement, FileItem entity) {
        // Bind positions are 1-based and follow the column list of getInsertSql exactly: 1 is
        // extension_category, 12 is id, 15 is name and 42 is path_for_collab. Shifting one
        // position writes every later value into the wrong column.
        if (entity.getExtension_category() != null) {
            statement.bindString(1, entity.getExtension_category());
        } else {
            // Null strings are bound with bindNull instead of bindString; the same pattern repeats
            // for every nullable column.
            statement.bindNull(1);
        }

        if (entity.getPreview_category() != null) {
            statement.bindString(2, entity.getPreview_category());
        } else {
            statement.bindNull(2);
        }

        if (entity.getFile_version_key() != null) {
            statement.bindString(3, entity.getFile_version_key());
        } else {
            statement.bindNull(3);
        }

        // Booleans bind as 1L or 0L, which bindCursor turns back with != 0.
        statement.bindLong(4, entity.isSmall_thumbnail_generated() ? 1L : 0L);

        statement.bindLong(5, entity.isMedian_thumbnail_generated() ? 1L : 0L);

        statement.bindLong(6, entity.is_deleted() ? 1L : 0L);

        statement.bindLong(7, entity.is_dynamic_preview_category ? 1L : 0L);

        // comments_count is an int widened to long for binding; bindCursor reads it back with
        // getInt.
        statement.bindLong(8, entity.getComments_count());

        if (entity.detect_status != null) {
            statement.bindString(9, entity.detect_status);
        } else {
            statement.bindNull(9);
        }

        statement.bindLong(10, entity.lockEnable ? 1L : 0L);

        statement.bindLong(11, entity.unlockPermit ? 1L : 0L);

        // id is bound at position 12 like any other column. Because the insert is OR REPLACE on
        // this primary key, when two items share an id only the last one written remains.
        statement.bindLong(12, entity.id);

        statement.bindLong(13, entity.parent_folder_id);

        if (entity.type != null) {
            statement.bindString(14, entity.type);
        } else {
            statement.bindNull(14);
        }

        if (entity.name != null) {
            statement.bindString(15, entity.name);
        } else {
            statement.bindNull(15);
        }

        statement.bindLong(16, entity.size);

        statement.bindLong(17, entity.created_at);

        statement.bindLong(18, entity.modified_at);

        // For converted columns, the converter's output decides NULL, not the field. The column is
        // NULL whenever convertToProperty returns null, and bindCursor then leaves permissions at
        // its default when reading.
        String __permissions_value = __permissions_StringArrayConverter.convertToProperty(entity.permissions);
        if (__permissions_value != null) {
            statement.bindString(19, __permissions_value);
        } else {
            statement.bindNull(19);
        }

        if (entity.description != null) {
            statement.bindString(20, entity.description);
        } else {
            statement.bindNull(20);
        }

        statement.bindLong(21, entity.is_frequently_used ? 1L : 0L);

        statement.bindLong(22, entity.user_id);

        // The same rule holds for the User converter. lock_user and each converted column below
        // bind NULL whenever their converter returns null.
        String __lock_user_value = __lock_user_SerializableConverter.a(entity.lock_user);
        if (__lock_user_value != null) {
            statement.bindString(23, __lock_user_value);
        } else {
            statement.bindNull(23);
        }

        statement.bindLong(24, entity.locked ? 1L : 0L);

        String __tags_value = __tags_SerializableListConverter.a(entity.tags);
        if (__tags_value != null) {
            statement.bindString(25, __tags_value);
        } else {
            statement.bindNull(25);
        }

        statement.bindLong(26, entity.in_trash ? 1L : 0L);

        statement.bindLong(27, entity.deleted_at);

        String __owned_by_value = __owned_by_SerializableConverter.a(entity.owned_by);
        if (__owned_by_value != null) {
            statement.bindString(28, __owned_by_value);
        } else {
            statement.bindNull(28);
        }

        statement.bindLong(29, entity.is_share_disabled ? 1L : 0L);

        statement.bindLong(30, entity.is_share_link_public_access_disabled ? 1L : 0L);

        statement.bindLong(31, entity.is_share_link_download_disabled ? 1L : 0L);

        statement.bindLong(32, entity.is_need_behavior_review ? 1L : 0L);

        statement.bindLong(33, entity.is_encrypted ? 1L : 0L);

        // path and path_for_collab are lists handled by SerializableListConverter instances. They
        // bind NULL only when their converter's output is null, whatever the list held.
        String __path_value = __path_SerializableListConverter.a(entity.path);
        if (__path_value != null) {
            statement.bindString(34, __path_value);
        } else {
            statement.bindNull(34);
        }

        String __full_space_value = __full_space_SerializableConverter.a(entity.full_space);
        if (__full_space_value != null) {
            statement.bindString(35, __full_space_value);
        } else {
            statement.bindNull(35);
        }

        if (entity.space != null) {
            statement.bindString(36, entity.space);
        } else {
            statement.bindNull(36);
        }

        statement.bindLong(37, entity.is_follow ? 1L : 0L);

        statement.bindLong(38, entity.isNewInsert() ? 1L : 0L);

        String __department_value = __department_SerializableConverter.a(entity.department);
        if (__department_value != null) {
            statement.bindString(39, __department_value);
        } else {
            statement.bindNull(39);
        }

        // spaceType is bound through its getter as the raw string, mirroring setSpaceType in
        // bindCursor.
        if (entity.getSpaceType() != null) {
            statement.bindString(40, entity.getSpaceType());
        } else {
            statement.bindNull(40);
        }

        // recent_time is a plain long at position 41, read back with getLong.
        statement.bindLong(41, entity.recent_time);

        String __path_for_collab_value = __path_for_collab_SerializableListConverter.a(entity.path_for_collab);
        if (__path_for_collab_value != null) {
            statement.bindString(42, __path_for_collab_value);
        } else {
            statement.bindNull(42);
        }

    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS makes this do nothing on an existing table, so a column added to this list
        // is not added to a table that already exists. Booleans use INTEGER, comments_count INT
        // and longs BIGINT; in SQLite, INT and BIGINT both get integer affinity. id is BIGINT
        // PRIMARY KEY, which enforces uniqueness. Because it is not spelled INTEGER PRIMARY KEY,
        // it is not an alias of the rowid.
        return "CREATE TABLE IF NOT EXISTS 'FileItem' ('extension_category' TEXT,'preview_category' TEXT,'file_version_key' TEXT,'small_thumbnail_generated' INTEGER,'median_thumbnail_generated' INTEGER,'is_deleted' INTEGER,'is_dynamic_preview_category' INTEGER,'comments_count' INT,'detect_status' TEXT,'lockEnable' INTEGER,'unlockPermit' INTEGER,'id' BIGINT PRIMARY KEY,'parent_folder_id' BIGINT,'type' TEXT,'name' TEXT,'size' BIGINT,'created_at' BIGINT,'modified_at' BIGINT,'permissions' TEXT,'description' TEXT,'is_frequently_used' INTEGER,'user_id' BIGINT,'lock_user' TEXT,'locked' INTEGER,'tags' TEXT,'in_trash' INTEGER,'deleted_at' BIGINT,'owned_by' TEXT,'is_share_disabled' INTEGER,'is_share_link_public_access_disabled' INTEGER,'is_share_link_download_disabled' INTEGER,'is_need_behavior_review' INTEGER,'is_encrypted' INTEGER,'path' TEXT,'full_space' TEXT,'space' TEXT,'is_follow' INTEGER,'isNewInsert' INTEGER,'department' TEXT,'spaceType' TEXT,'recent_time' BIGINT,'path_for_collab' TEXT);";
    }

    @Override
    public String getTableName() {
        // Must equal the table name used in the create and insert SQL.
        return "FileItem";
    }

    @Override
    public String getPrimaryKeyName() {
        // Names the column declared PRIMARY KEY in the create SQL and flagged true in
        // getTableProperties.
        return "id";
    }

    @Override
    protected String getInsertSql() {
        // With INSERT OR REPLACE, when a row with the same id exists, SQLite deletes it and
        // inserts the new one. Every column is overwritten; a row is never partly updated. The 42
        // placeholders match bindStatement's positions 1 to 42.
        return "INSERT OR REPLACE INTO `FileItem`(`extension_category`,`preview_category`,`file_version_key`,`small_thumbnail_generated`,`median_thumbnail_generated`,`is_deleted`,`is_dynamic_preview_category`,`comments_count`,`detect_status`,`lockEnable`,`unlockPermit`,`id`,`parent_folder_id`,`type`,`name`,`size`,`created_at`,`modified_at`,`permissions`,`description`,`is_frequently_used`,`user_id`,`lock_user`,`locked`,`tags`,`in_trash`,`deleted_at`,`owned_by`,`is_share_disabled`,`is_share_link_public_access_disabled`,`is_share_link_download_disabled`,`is_need_behavior_review`,`is_encrypted`,`path`,`full_space`,`space`,`is_follow`,`isNewInsert`,`department`,`spaceType`,`recent_time`,`path_for_collab`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public List<Property> getTableProperties() {
        // Lists one Property per column, in the same order as the SQL; the third argument is true
        // only for id, the primary key. Converted object columns are declared as String because
        // they are stored as text. Booleans keep boolean.class although the table holds them as
        // INTEGER.
        List<Property> result = new ArrayList<Property>();
        result.add(new Property("extension_category", String.class, false));
        result.add(new Property("preview_category", String.class, false));
        result.add(new Property("file_version_key", String.class, false));
        result.add(new Property("small_thumbnail_generated", boolean.class, false));
        result.add(new Property("median_thumbnail_generated", boolean.class, false));
        result.add(new Property("is_deleted", boolean.class, false));
        result.add(new Property("is_dynamic_preview_category", boolean.class, false));
        result.add(new Property("comments_count", int.class, false));
        result.add(new Property("detect_status", String.class, false));
        result.add(new Property("lockEnable", boolean.class, false));
        result.add(new Property("unlockPermit", boolean.class, false));
        result.add(new Property("id", long.class, true));
        result.add(new Property("parent_folder_id", long.class, false));
        result.add(new Property("type", String.class, false));
        result.add(new Property("name", String.class, false));
        result.add(new Property("size", long.class, false));
        result.add(new Property("created_at", long.class, false));
        result.add(new Property("modified_at", long.class, false));
        result.add(new Property("permissions", String.class, false));
        result.add(new Property("description", String.class, false));
        result.add(new Property("is_frequently_used", boolean.class, false));
        result.add(new Property("user_id", long.class, false));
        result.add(new Property("lock_user", String.class, false));
        result.add(new Property("locked", boolean.class, false));
        result.add(new Property("tags", String.class, false));
        result.add(new Property("in_trash", boolean.class, false));
        result.add(new Property("deleted_at", long.class, false));
        result.add(new Property("owned_by", String.class, false));
        result.add(new Property("is_share_disabled", boolean.class, false));
        result.add(new Property("is_share_link_public_access_disabled", boolean.class, false));
        result.add(new Property("is_share_link_download_disabled", boolean.class, false));
        result.add(new Property("is_need_behavior_review", boolean.class, false));
        result.add(new Property("is_encrypted", boolean.class, false));
        result.add(new Property("path", String.class, false));
        result.add(new Property("full_space", String.class, false));
        result.add(new Property("space", String.class, false));
        result.add(new Property("is_follow", boolean.class, false));
        result.add(new Property("isNewInsert", boolean.class, false));
        result.add(new Property("department", String.class, false));
        result.add(new Property("spaceType", String.class, false));
        result.add(new Property("recent_time", long.class, false));
        result.add(new Property("path_for_collab", String.class, false));
        return result;
    }

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    protected boolean replaceInternal(Collection<FileItem> items, CoreDatabase database) {
        // The collection is copied into a new ArrayList and written with executeInsert. The method
        // returns true whenever executeInsert returns normally; an exception from executeInsert
        // propagates instead of yielding false.
        executeInsert(new ArrayList<FileItem>(items), database);
        return true;
    }
}
