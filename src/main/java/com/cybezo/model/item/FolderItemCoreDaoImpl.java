/*
 * Maps FolderItem objects to and from the 35-column FolderItem SQLite table for the CoreDao base
 * class. getCreateTableSql, getInsertSql, getTableProperties, bindStatement and bindCursor all
 * list the same columns in the same order. The 1-based bind index in bindStatement is therefore
 * the column's place in the INSERT list, and a column added or moved must change all five
 * together. Plain fields map directly to INTEGER, BIGINT or TEXT, while user, tag, path, space and
 * department objects go through the per-column converter fields to TEXT and back. Writes go
 * through replaceInternal into INSERT OR REPLACE, so saving an item whose id already exists
 * overwrites that row.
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
public final class FolderItemCoreDaoImpl extends CoreDao<FolderItem> {

    static {
        // Runs once when the class loads, before any instance exists, and passes CoreData the
        // classes that the serialized columns hold: User for lock_user and owned_by, Tag, BaseItem
        // for path, SpaceType for full_space, Department, and TinyFolderItem for path_for_collab.
        com.zenverel.core.CoreData.registerSerializableClass(com.cybezo.model.user.User.class);
        com.zenverel.core.CoreData.registerSerializableClass(com.cybezo.model.Tag.class);
        com.zenverel.core.CoreData.registerSerializableClass(com.cybezo.model.user.User.class);
        com.zenverel.core.CoreData.registerSerializableClass(com.cybezo.model.item.BaseItem.class);
        com.zenverel.core.CoreData.registerSerializableClass(com.cybezo.model.SpaceType.class);
        com.zenverel.core.CoreData.registerSerializableClass(com.cybezo.model.department.Department.class);
        com.zenverel.core.CoreData.registerSerializableClass(com.cybezo.model.item.TinyFolderItem.class);
    }

    /**
     * Converts the permissions field to and from its TEXT column: convertToProperty is used when
     * writing and convertToValue when reading.
     */
    private final BaseItem.StringArrayConverter __permissions_StringArrayConverter = new BaseItem.StringArrayConverter();

    /**
     * There is one converter instance per serialized column, created with the DAO and reused for
     * every row it reads or writes; this one handles lock_user, a User stored as TEXT.
     */
    private final SerializableConverter<com.cybezo.model.user.User> __lock_user_SerializableConverter = new SerializableConverter<com.cybezo.model.user.User>();

    /**
     * Converter for the tags list, which is stored as a single TEXT value.
     */
    private final SerializableListConverter<Tag> __tags_SerializableListConverter = new SerializableListConverter<Tag>();

    /**
     * Converter for owned_by, a second User column kept separate from lock_user.
     */
    private final SerializableConverter<com.cybezo.model.user.User> __owned_by_SerializableConverter = new SerializableConverter<com.cybezo.model.user.User>();

    /**
     * Converter for path, a list of BaseItem stored as a single TEXT value.
     */
    private final SerializableListConverter<BaseItem> __path_SerializableListConverter = new SerializableListConverter<BaseItem>();

    /**
     * Converter for full_space, a SpaceType object; the spaceType column is a plain string read
     * and written through setSpaceType and getSpaceType without a converter.
     */
    private final SerializableConverter<SpaceType> __full_space_SerializableConverter = new SerializableConverter<SpaceType>();

    /**
     * Converter for the department column.
     */
    private final SerializableConverter<Department> __department_SerializableConverter = new SerializableConverter<Department>();

    /**
     * Converter for path_for_collab, a list of TinyFolderItem stored as TEXT.
     */
    private final SerializableListConverter<TinyFolderItem> __path_for_collab_SerializableListConverter = new SerializableListConverter<TinyFolderItem>();


    /**
     * Reads every remaining row of the cursor into a new FolderItem and returns them in cursor
     * order; an empty cursor gives an empty list, never null.
     */
    @Override
    protected List<FolderItem> bindCursor(Cursor cursor) {
        // Column indexes are looked up once, before the loop, and reused for each row.
        // getColumnIndexOrThrow throws IllegalArgumentException if the query did not select a
        // column, so a projection of only some columns fails here before any row is read.
        int __is_invited_collab_folder__Index = cursor.getColumnIndexOrThrow("is_invited_collab_folder");
        int __is_owned_collab_folder__Index = cursor.getColumnIndexOrThrow("is_owned_collab_folder");
        int __is_external_collab_folder__Index = cursor.getColumnIndexOrThrow("is_external_collab_folder");
        int __folder_type__Index = cursor.getColumnIndexOrThrow("folder_type");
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

        ArrayList<FolderItem> result = new ArrayList<FolderItem>();
        FolderItem entity;
        // moveToNext starts from the cursor's current position, so rows the caller has already
        // moved past are not read.
        while (cursor.moveToNext()) {
            entity = new FolderItem();
            // Booleans are stored as INTEGER and any non-zero value reads as true. With Android's
            // SQLite cursors a NULL column reads as 0 through getInt and so becomes false, which
            // means a null Boolean written by bindStatement comes back as false, not null.
            boolean __is_invited_collab_folder_value = cursor.getInt(__is_invited_collab_folder__Index) != 0;
            entity.setIs_invited_collab_folder(__is_invited_collab_folder_value);
            boolean __is_owned_collab_folder_value = cursor.getInt(__is_owned_collab_folder__Index) != 0;
            entity.setIs_owned_collab_folder(__is_owned_collab_folder_value);
            boolean __is_external_collab_folder_value = cursor.getInt(__is_external_collab_folder__Index) != 0;
            entity.setIs_external_collab_folder(__is_external_collab_folder_value);
            // TEXT columns with no converter are read straight into the field; a NULL column gives
            // a null String.
            String __folder_type_value = cursor.getString(__folder_type__Index);
            entity.setFolder_type(__folder_type_value);
            // With Android's SQLite cursors getLong returns 0 for a NULL column, so id, size and
            // the timestamps read back as 0 when nothing was stored.
            long __id_value = cursor.getLong(__id__Index);
            entity.id = __id_value;
            long __parent_folder_id_value = cursor.getLong(__parent_folder_id__Index);
            entity.parent_folder_id = __parent_folder_id_value;
            String __type_value = cursor.getString(__type__Index);
            entity.type = __type_value;
            String __name_value = cursor.getString(__name__Index);
            entity.name = __name_value;
            long __size_value = cursor.getLong(__size__Index);
            entity.size = __size_value;
            long __created_at_value = cursor.getLong(__created_at__Index);
            entity.created_at = __created_at_value;
            long __modified_at_value = cursor.getLong(__modified_at__Index);
            entity.modified_at = __modified_at_value;
            // Converted columns are checked for NULL first, so the converter is never handed a
            // null string; on NULL the field keeps the value it got when the FolderItem was
            // constructed.
            if (!cursor.isNull(__permissions__Index)) {
                String __permissions_value = cursor.getString(__permissions__Index);
                entity.permissions = __permissions_StringArrayConverter.convertToValue(__permissions_value);
            }
            String __description_value = cursor.getString(__description__Index);
            entity.description = __description_value;
            boolean __is_frequently_used_value = cursor.getInt(__is_frequently_used__Index) != 0;
            entity.is_frequently_used = __is_frequently_used_value;
            long __user_id_value = cursor.getLong(__user_id__Index);
            entity.user_id = __user_id_value;
            if (!cursor.isNull(__lock_user__Index)) {
                String __lock_user_value = cursor.getString(__lock_user__Index);
                // The TEXT value is passed to the converter's a method and its return value
                // becomes lock_user; tags, owned_by, path, full_space, department and
                // path_for_collab follow the same pattern.
                entity.lock_user = __lock_user_SerializableConverter.a(__lock_user_value);
            }
            boolean __locked_value = cursor.getInt(__locked__Index) != 0;
            entity.locked = __locked_value;
            if (!cursor.isNull(__tags__Index)) {
                String __tags_value = cursor.getString(__tags__Index);
                entity.tags = __tags_SerializableListConverter.a(__tags_value);
            }
            boolean __in_trash_value = cursor.getInt(__in_trash__Index) != 0;
            entity.in_trash = __in_trash_value;
            long __deleted_at_value = cursor.getLong(__deleted_at__Index);
            entity.deleted_at = __deleted_at_value;
            if (!cursor.isNull(__owned_by__Index)) {
                String __owned_by_value = cursor.getString(__owned_by__Index);
                entity.owned_by = __owned_by_SerializableConverter.a(__owned_by_value);
            }
            boolean __is_share_disabled_value = cursor.getInt(__is_share_disabled__Index) != 0;
            entity.is_share_disabled = __is_share_disabled_value;
            boolean __is_share_link_public_access_disabled_value = cursor.getInt(__is_share_link_public_access_disabled__Index) != 0;
            entity.is_share_link_public_access_disabled = __is_share_link_public_access_disabled_value;
            boolean __is_share_link_download_disabled_value = cursor.getInt(__is_share_link_download_disabled__Index) != 0;
            entity.is_share_link_download_disabled = __is_share_link_download_disabled_value;
            boolean __is_need_behavior_review_value = cursor.getInt(__is_need_behavior_review__Index) != 0;
            entity.is_need_behavior_review = __is_need_behavior_review_value;
            boolean __is_encrypted_value = cursor.getInt(__is_encrypted__Index) != 0;
            entity.is_encrypted = __is_encrypted_value;
            if (!cursor.isNull(__path__Index)) {
                String __path_value = cursor.getString(__path__Index);
                entity.path = __path_SerializableListConverter.a(__path_value);
            }
            if (!cursor.isNull(__full_space__Index)) {
                String __full_space_value = cursor.getString(__full_space__Index);
                entity.full_space = __full_space_SerializableConverter.a(__full_space_value);
            }
            String __space_value = cursor.getString(__space__Index);
            entity.space = __space_value;
            boolean __is_follow_value = cursor.getInt(__is_follow__Index) != 0;
            entity.is_follow = __is_follow_value;
            // isNewInsert is stored and restored like the other flags, but through setNewInsert
            // rather than a direct field write.
            boolean __isNewInsert_value = cursor.getInt(__isNewInsert__Index) != 0;
            entity.setNewInsert(__isNewInsert_value);
            if (!cursor.isNull(__department__Index)) {
                String __department_value = cursor.getString(__department__Index);
                entity.department = __department_SerializableConverter.a(__department_value);
            }
            // spaceType is read here as a plain string, separate from the serialized full_space
            // object read above.
            String __spaceType_value = cursor.getString(__spaceType__Index);
            entity.setSpaceType(__spaceType_value);
            long __recent_time_value = cursor.getLong(__recent_time__Index);
            entity.recent_time = __recent_time_value;
            if (!cursor.isNull(__path_for_collab__Index)) {
                String __path_for_collab_value = cursor.getString(__path_for_collab__Index);
                entity.path_for_collab = __path_for_collab_SerializableListConverter.a(__path_for_collab_value);
            }

            result.add(entity);
        }
        return result;
    }

    /**
     * Binds one entity's values to the 35 placeholders of getInsertSql, each at the index that
     * matches the column's place in that list. Every index from 1 to 35 is bound once, either with
     * a value or with NULL.
     */
    @Override
    protected void bindStatement(CoreStatement statement, FolderItem entity) {
        // Boolean wrapper getters can return null, which binds NULL. For example, Boolean.TRUE
        // binds 1 and reads back as true, while null binds NULL and reads back as false.
        if (entity != null && entity.getIs_invited_collab_folder() != null) {
            statement.bindLong(1, entity.getIs_invited_collab_folder() ? 1L : 0L);
        } else {
            statement.bindNull(1);
        }

        if (entity != null && entity.getIs_owned_collab_folder() != null) {
            statement.bindLong(2, entity.getIs_owned_collab_folder() ? 1L : 0L);
        } else {
            statement.bindNull(2);
        }

        if (entity != null && entity.getIs_external_collab_folder() != null) {
            statement.bindLong(3, entity.getIs_external_collab_folder() ? 1L : 0L);
        } else {
            statement.bindNull(3);
        }

        if (entity != null && entity.getFolder_type() != null) {
            statement.bindString(4, entity.getFolder_type());
        } else {
            statement.bindNull(4);
        }

        // Primitive long fields are bound directly, with no null branch; id is the primary key, so
        // it decides which row INSERT OR REPLACE overwrites.
        statement.bindLong(5, entity.id);

        statement.bindLong(6, entity.parent_folder_id);

        // Nullable strings bind NULL when null, and bindCursor reads that back as a null String.
        if (entity != null && entity.type != null) {
            statement.bindString(7, entity.type);
        } else {
            statement.bindNull(7);
        }

        if (entity != null && entity.name != null) {
            statement.bindString(8, entity.name);
        } else {
            statement.bindNull(8);
        }

        statement.bindLong(9, entity.size);

        statement.bindLong(10, entity.created_at);

        statement.bindLong(11, entity.modified_at);

        // Converted fields are first turned into a string; if the converter returns null the
        // column is bound NULL, and bindCursor then skips the converter for that column.
        String permissions2permissions_StringArrayConverter = __permissions_StringArrayConverter.convertToProperty(entity.permissions);
        if (permissions2permissions_StringArrayConverter != null) {
            statement.bindString(12, permissions2permissions_StringArrayConverter);
        } else {
            statement.bindNull(12);
        }

        if (entity != null && entity.description != null) {
            statement.bindString(13, entity.description);
        } else {
            statement.bindNull(13);
        }

        // Primitive booleans have no null state and bind 1 or 0.
        statement.bindLong(14, entity.is_frequently_used ? 1L : 0L);

        statement.bindLong(15, entity.user_id);

        // The User is passed to the converter's a method and its string result is bound; tags,
        // owned_by, path, full_space, department and path_for_collab repeat this shape at indexes
        // 18, 21, 27, 28, 32 and 35.
        String user2lock_user_SerializableConverter = __lock_user_SerializableConverter.a(entity.lock_user);
        if (user2lock_user_SerializableConverter != null) {
            statement.bindString(16, user2lock_user_SerializableConverter);
        } else {
            statement.bindNull(16);
        }

        statement.bindLong(17, entity.locked ? 1L : 0L);

        String list2tags_SerializableListConverter = __tags_SerializableListConverter.a(entity.tags);
        if (list2tags_SerializableListConverter != null) {
            statement.bindString(18, list2tags_SerializableListConverter);
        } else {
            statement.bindNull(18);
        }

        statement.bindLong(19, entity.in_trash ? 1L : 0L);

        statement.bindLong(20, entity.deleted_at);

        String user2owned_by_SerializableConverter = __owned_by_SerializableConverter.a(entity.owned_by);
        if (user2owned_by_SerializableConverter != null) {
            statement.bindString(21, user2owned_by_SerializableConverter);
        } else {
            statement.bindNull(21);
        }

        statement.bindLong(22, entity.is_share_disabled ? 1L : 0L);

        statement.bindLong(23, entity.is_share_link_public_access_disabled ? 1L : 0L);

        statement.bindLong(24, entity.is_share_link_download_disabled ? 1L : 0L);

        statement.bindLong(25, entity.is_need_behavior_review ? 1L : 0L);

        statement.bindLong(26, entity.is_encrypted ? 1L : 0L);

        String list2path_SerializableListConverter = __path_SerializableListConverter.a(entity.path);
        if (list2path_SerializableListConverter != null) {
            statement.bindString(27, list2path_SerializableListConverter);
        } else {
            statement.bindNull(27);
        }

        String spaceType2full_space_SerializableConverter = __full_space_SerializableConverter.a(entity.full_space);
        if (spaceType2full_space_SerializableConverter != null) {
            statement.bindString(28, spaceType2full_space_SerializableConverter);
        } else {
            statement.bindNull(28);
        }

        if (entity != null && entity.space != null) {
            statement.bindString(29, entity.space);
        } else {
            statement.bindNull(29);
        }

        statement.bindLong(30, entity.is_follow ? 1L : 0L);

        // isNewInsert is read through its getter and bound as 1 or 0 at index 31.
        statement.bindLong(31, entity.isNewInsert() ? 1L : 0L);

        String department2department_SerializableConverter = __department_SerializableConverter.a(entity.department);
        if (department2department_SerializableConverter != null) {
            statement.bindString(32, department2department_SerializableConverter);
        } else {
            statement.bindNull(32);
        }

        // spaceType binds as plain TEXT at index 33 through getSpaceType.
        if (entity != null && entity.getSpaceType() != null) {
            statement.bindString(33, entity.getSpaceType());
        } else {
            statement.bindNull(33);
        }

        statement.bindLong(34, entity.recent_time);

        // path_for_collab is the last column in the INSERT list, so it takes index 35.
        String list2path_for_collab_SerializableListConverter = __path_for_collab_SerializableListConverter.a(entity.path_for_collab);
        if (list2path_for_collab_SerializableListConverter != null) {
            statement.bindString(35, list2path_for_collab_SerializableListConverter);
        } else {
            statement.bindNull(35);
        }

    }

    /**
     * IF NOT EXISTS makes the statement do nothing when a FolderItem table is already there,
     * whatever that table's columns are. id is the only PRIMARY KEY; booleans are declared
     * INTEGER, ids and timestamps BIGINT, and serialized objects TEXT.
     */
    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'FolderItem' ('is_invited_collab_folder' INTEGER,'is_owned_collab_folder' INTEGER,'is_external_collab_folder' INTEGER,'folder_type' TEXT,'id' BIGINT PRIMARY KEY,'parent_folder_id' BIGINT,'type' TEXT,'name' TEXT,'size' BIGINT,'created_at' BIGINT,'modified_at' BIGINT,'permissions' TEXT,'description' TEXT,'is_frequently_used' INTEGER,'user_id' BIGINT,'lock_user' TEXT,'locked' INTEGER,'tags' TEXT,'in_trash' INTEGER,'deleted_at' BIGINT,'owned_by' TEXT,'is_share_disabled' INTEGER,'is_share_link_public_access_disabled' INTEGER,'is_share_link_download_disabled' INTEGER,'is_need_behavior_review' INTEGER,'is_encrypted' INTEGER,'path' TEXT,'full_space' TEXT,'space' TEXT,'is_follow' INTEGER,'isNewInsert' INTEGER,'department' TEXT,'spaceType' TEXT,'recent_time' BIGINT,'path_for_collab' TEXT);";
    }

    /**
     * Must match the table name used in getCreateTableSql and getInsertSql.
     */
    @Override
    public String getTableName() {
        return "FolderItem";
    }

    /**
     * Names the column that carries PRIMARY KEY in the create statement and the true flag in
     * getTableProperties.
     */
    @Override
    public String getPrimaryKeyName() {
        return "id";
    }


    /**
     * INSERT OR REPLACE makes SQLite delete any existing row with the same id before inserting, so
     * every write is an upsert keyed on id; bindStatement fills the 35 placeholders in this column
     * order.
     */
    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `FolderItem`(`is_invited_collab_folder`,`is_owned_collab_folder`,`is_external_collab_folder`,`folder_type`,`id`,`parent_folder_id`,`type`,`name`,`size`,`created_at`,`modified_at`,`permissions`,`description`,`is_frequently_used`,`user_id`,`lock_user`,`locked`,`tags`,`in_trash`,`deleted_at`,`owned_by`,`is_share_disabled`,`is_share_link_public_access_disabled`,`is_share_link_download_disabled`,`is_need_behavior_review`,`is_encrypted`,`path`,`full_space`,`space`,`is_follow`,`isNewInsert`,`department`,`spaceType`,`recent_time`,`path_for_collab`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Describes each column by name, Java type and a flag that is true only for id, the primary
     * key. Boolean fields are listed as boolean.class though stored as INTEGER, and converted
     * fields as String.class because they are stored as TEXT.
     */
    @Override
    public List<Property> getTableProperties() {
        List<Property> result = new ArrayList<Property>();
        result.add(new Property("is_invited_collab_folder", boolean.class, false));
        result.add(new Property("is_owned_collab_folder", boolean.class, false));
        result.add(new Property("is_external_collab_folder", boolean.class, false));
        result.add(new Property("folder_type", String.class, false));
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

    /**
     * Adds nothing to the base class behaviour and only calls super.onCreate.
     */
    @Override
    protected void onCreate(CoreData coreData) {

        super.onCreate(coreData);
    }

    /**
     * Copies the collection into an ArrayList in iteration order and hands it to executeInsert
     * with the given database. It returns true once executeInsert returns, and an empty collection
     * passes an empty list.
     */
    @Override
    protected boolean replaceInternal(Collection<FolderItem> items, CoreDatabase database) {
        ArrayList<FolderItem> array = new ArrayList<FolderItem>();
        for (FolderItem item : items) {
            array.add(item);
        }
        executeInsert(array, database);
        return true;
    }

}
