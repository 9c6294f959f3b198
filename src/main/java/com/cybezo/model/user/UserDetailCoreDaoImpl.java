/*
 * Maps UserDetail objects to and from a SQLite table named UserDetail for the CoreDao framework.
 * bindStatement fills the 34 placeholders of the insert statement from the entity's getters.
 * bindCursor turns each cursor row back into a new UserDetail by column name. getCreateTableSql
 * and getTableProperties describe the same columns again. Two converter fields, used in both
 * directions, hold the root department and the department list in TEXT columns. The column order
 * is shared by the insert SQL, the bind indexes, the create SQL and the property list, so a change
 * to one means changing the others. replaceInternal sends bulk replaces through executeInsert.
 */
package com.cybezo.model.user;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.converter.SerializableListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.db.Property;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UserDetailCoreDaoImpl extends CoreDao<UserDetail> {

    static {
        // Runs once when the class is loaded, so Department is registered with CoreData before any
        // instance of this DAO binds or reads a row.
        CoreData.registerSerializableClass(Department.class);
        CoreData.registerSerializableClass(Department.class);
    }

    /**
     * Used by both bindStatement and bindCursor for the root_department column. Its String result
     * is stored in a TEXT column, and a null result is stored as SQL NULL.
     */
    private final SerializableConverter<Department> __root_department_SerializableConverter = new SerializableConverter<Department>();
    /**
     * Plays the same part for the departments column, which holds the whole department list as one
     * TEXT value, or NULL when the converter returns null.
     */
    private final SerializableListConverter<Department> __departments_SerializableListConverter = new SerializableListConverter<Department>();

    /**
     * Parameter indexes are 1-based and must follow the column order of getInsertSql exactly:
     * index 1 is department_visible, 22 is id and 34 is is_forbidden. Inserting or moving a column
     * means renumbering every later bind. Booleans are stored as 1 or 0, and bindCursor reads any
     * nonzero value back as true.
     */
    @Override
    protected void bindStatement(com.zenverel.core.db.CoreStatement statement, com.cybezo.model.user.UserDetail entity) {
        statement.bindLong(1, (entity.isDepartment_visible()) ? (1L) : (0L));
        {
            // The converter's output decides the bind: a String goes into column 2 as text, and
            // null becomes SQL NULL.
            String __root_department_SerializableString = com.cybezo.model.user.UserDetailCoreDaoImpl.this.__root_department_SerializableConverter.a(entity.getRoot_department());
            if (__root_department_SerializableString != null) {
                statement.bindString(2, __root_department_SerializableString);
            } else {
                statement.bindNull(2);
            }
        }
        statement.bindLong(3, (entity.isDelete_allowed()) ? (1L) : (0L));
        statement.bindLong(4, (entity.is_deleted()) ? (1L) : (0L));
        // A string is passed to bindString only when it is set. A null getter result is bound as
        // SQL NULL instead, and bindCursor reads it back as null through getString.
        if (entity != null && entity.getUser_group() != null) {
            statement.bindString(5, entity.getUser_group());
        } else {
            statement.bindNull(5);
        }
        statement.bindLong(6, (entity.is_demo_user()) ? (1L) : (0L));
        statement.bindLong(7, (entity.is_new_mobile_user()) ? (1L) : (0L));
        statement.bindLong(8, (entity.is_collab_related_functions_restricted()) ? (1L) : (0L));
        statement.bindLong(9, (entity.is_new_device_verification_enabled()) ? (1L) : (0L));
        statement.bindLong(10, (entity.is_new_device_verification_enabled_by_enterprise()) ? (1L) : (0L));
        if (entity != null && entity.getSpace_total() != null) {
            statement.bindString(11, entity.getSpace_total());
        } else {
            statement.bindNull(11);
        }
        if (entity != null && entity.getSpace_used() != null) {
            statement.bindString(12, entity.getSpace_used());
        } else {
            statement.bindNull(12);
        }
        statement.bindLong(13, (entity.is_active()) ? (1L) : (0L));
        // int counts are widened to long for bindLong. The matching columns are declared INT in
        // the create SQL.
        statement.bindLong(14, entity.getUser_count());
        statement.bindLong(15, entity.getTrash_period());
        // company_name is read as a field rather than through a getter, both here and in
        // bindCursor, so that field must stay reachable from this package.
        if (entity != null && entity.company_name != null) {
            statement.bindString(16, entity.company_name);
        } else {
            statement.bindNull(16);
        }
        if (entity != null && entity.getCurrent_user_type() != null) {
            statement.bindString(17, entity.getCurrent_user_type());
        } else {
            statement.bindNull(17);
        }
        statement.bindLong(18, (entity.is_phone_public()) ? (1L) : (0L));
        statement.bindLong(19, (entity.is_frequently_used_user()) ? (1L) : (0L));
        if (entity != null && entity.getFull_name_pinyin() != null) {
            statement.bindString(20, entity.getFull_name_pinyin());
        } else {
            statement.bindNull(20);
        }
        {
            String __departments_SerializableString = com.cybezo.model.user.UserDetailCoreDaoImpl.this.__departments_SerializableListConverter.a(entity.getDepartments());
            if (__departments_SerializableString != null) {
                statement.bindString(21, __departments_SerializableString);
            } else {
                statement.bindNull(21);
            }
        }
        // This is the primary key. With INSERT OR REPLACE, a row that already holds this id is
        // removed and replaced by the new values.
        statement.bindLong(22, entity.getId());
        if (entity != null && entity.getName() != null) {
            statement.bindString(23, entity.getName());
        } else {
            statement.bindNull(23);
        }
        statement.bindLong(24, entity.getEnterprise_id());
        statement.bindLong(25, (entity.is_group()) ? (1L) : (0L));
        if (entity != null && entity.getLogin() != null) {
            statement.bindString(26, entity.getLogin());
        } else {
            statement.bindNull(26);
        }
        if (entity != null && entity.getProfile_pic_key() != null) {
            statement.bindString(27, entity.getProfile_pic_key());
        } else {
            statement.bindNull(27);
        }
        if (entity != null && entity.getName_first_letter() != null) {
            statement.bindString(28, entity.getName_first_letter());
        } else {
            statement.bindNull(28);
        }
        if (entity != null && entity.getLogin_type() != null) {
            statement.bindString(29, entity.getLogin_type());
        } else {
            statement.bindNull(29);
        }
        if (entity != null && entity.getEmail() != null) {
            statement.bindString(30, entity.getEmail());
        } else {
            statement.bindNull(30);
        }
        if (entity != null && entity.getPhone() != null) {
            statement.bindString(31, entity.getPhone());
        } else {
            statement.bindNull(31);
        }
        statement.bindLong(32, entity.getFolder_count());
        statement.bindLong(33, (entity.is_frequently_used()) ? (1L) : (0L));
        statement.bindLong(34, (entity.is_forbidden()) ? (1L) : (0L));
    }

    /**
     * INSERT OR REPLACE means that writing an entity whose id already exists overwrites that row
     * instead of failing on the primary-key constraint. The 34 column names and 34 placeholders
     * must stay in step with the indexes in bindStatement.
     */
    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `UserDetail`(`department_visible`,`root_department`,`delete_allowed`,`is_deleted`,`user_group`,`is_demo_user`,`is_new_mobile_user`,`is_collab_related_functions_restricted`,`is_new_device_verification_enabled`,`is_new_device_verification_enabled_by_enterprise`,`space_total`,`space_used`,`is_active`,`user_count`,`trash_period`,`company_name`,`current_user_type`,`is_phone_public`,`is_frequently_used_user`,`full_name_pinyin`,`departments`,`id`,`name`,`enterprise_id`,`is_group`,`login`,`profile_pic_key`,`name_first_letter`,`login_type`,`email`,`phone`,`folder_count`,`is_frequently_used`,`is_forbidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * IF NOT EXISTS makes this a no-op when the table already exists, so a column added to this
     * string does not reach tables created earlier. Because id is declared BIGINT PRIMARY KEY
     * rather than INTEGER PRIMARY KEY, SQLite does not treat it as the rowid alias.
     */
    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'UserDetail' ('department_visible' INTEGER,'root_department' TEXT,'delete_allowed' INTEGER,'is_deleted' INTEGER,'user_group' TEXT,'is_demo_user' INTEGER,'is_new_mobile_user' INTEGER,'is_collab_related_functions_restricted' INTEGER,'is_new_device_verification_enabled' INTEGER,'is_new_device_verification_enabled_by_enterprise' INTEGER,'space_total' TEXT,'space_used' TEXT,'is_active' INTEGER,'user_count' INT,'trash_period' INT,'company_name' TEXT,'current_user_type' TEXT,'is_phone_public' INTEGER,'is_frequently_used_user' INTEGER,'full_name_pinyin' TEXT,'departments' TEXT,'id' BIGINT PRIMARY KEY,'name' TEXT,'enterprise_id' BIGINT,'is_group' INTEGER,'login' TEXT,'profile_pic_key' TEXT,'name_first_letter' TEXT,'login_type' TEXT,'email' TEXT,'phone' TEXT,'folder_count' INT,'is_frequently_used' INTEGER,'is_forbidden' INTEGER);";
    }

    @java.lang.Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    /**
     * Reads every remaining row, starting from the cursor's current position, into new UserDetail
     * objects in cursor order. With no rows it returns an empty list. The cursor is not closed
     * here. Column indexes are looked up once by name, so the query may return the columns in any
     * order, but getColumnIndexOrThrow throws IllegalArgumentException if any of the 34 names is
     * missing.
     */
    protected List<com.cybezo.model.user.UserDetail> bindCursor(Cursor cursor) {
        final int coltableInfo_department_visible = cursor.getColumnIndexOrThrow("department_visible");
        final int coltableInfo_root_department = cursor.getColumnIndexOrThrow("root_department");
        final int coltableInfo_delete_allowed = cursor.getColumnIndexOrThrow("delete_allowed");
        final int coltableInfo_is_deleted = cursor.getColumnIndexOrThrow("is_deleted");
        final int coltableInfo_user_group = cursor.getColumnIndexOrThrow("user_group");
        final int coltableInfo_is_demo_user = cursor.getColumnIndexOrThrow("is_demo_user");
        final int coltableInfo_is_new_mobile_user = cursor.getColumnIndexOrThrow("is_new_mobile_user");
        final int coltableInfo_is_collab_related_functions_restricted = cursor.getColumnIndexOrThrow("is_collab_related_functions_restricted");
        final int coltableInfo_is_new_device_verification_enabled = cursor.getColumnIndexOrThrow("is_new_device_verification_enabled");
        final int coltableInfo_is_new_device_verification_enabled_by_enterprise = cursor.getColumnIndexOrThrow("is_new_device_verification_enabled_by_enterprise");
        final int coltableInfo_space_total = cursor.getColumnIndexOrThrow("space_total");
        final int coltableInfo_space_used = cursor.getColumnIndexOrThrow("space_used");
        final int coltableInfo_is_active = cursor.getColumnIndexOrThrow("is_active");
        final int coltableInfo_user_count = cursor.getColumnIndexOrThrow("user_count");
        final int coltableInfo_trash_period = cursor.getColumnIndexOrThrow("trash_period");
        final int coltableInfo_company_name = cursor.getColumnIndexOrThrow("company_name");
        final int coltableInfo_current_user_type = cursor.getColumnIndexOrThrow("current_user_type");
        final int coltableInfo_is_phone_public = cursor.getColumnIndexOrThrow("is_phone_public");
        final int coltableInfo_is_frequently_used_user = cursor.getColumnIndexOrThrow("is_frequently_used_user");
        final int coltableInfo_full_name_pinyin = cursor.getColumnIndexOrThrow("full_name_pinyin");
        final int coltableInfo_departments = cursor.getColumnIndexOrThrow("departments");
        final int coltableInfo_id = cursor.getColumnIndexOrThrow("id");
        final int coltableInfo_name = cursor.getColumnIndexOrThrow("name");
        final int coltableInfo_enterprise_id = cursor.getColumnIndexOrThrow("enterprise_id");
        final int coltableInfo_is_group = cursor.getColumnIndexOrThrow("is_group");
        final int coltableInfo_login = cursor.getColumnIndexOrThrow("login");
        final int coltableInfo_profile_pic_key = cursor.getColumnIndexOrThrow("profile_pic_key");
        final int coltableInfo_name_first_letter = cursor.getColumnIndexOrThrow("name_first_letter");
        final int coltableInfo_login_type = cursor.getColumnIndexOrThrow("login_type");
        final int coltableInfo_email = cursor.getColumnIndexOrThrow("email");
        final int coltableInfo_phone = cursor.getColumnIndexOrThrow("phone");
        final int coltableInfo_folder_count = cursor.getColumnIndexOrThrow("folder_count");
        final int coltableInfo_is_frequently_used = cursor.getColumnIndexOrThrow("is_frequently_used");
        final int coltableInfo_is_forbidden = cursor.getColumnIndexOrThrow("is_forbidden");
        final List<com.cybezo.model.user.UserDetail> entities = new ArrayList<com.cybezo.model.user.UserDetail>();
        // moveToNext advances before each read, so a fresh cursor positioned before the first row
        // yields every row. Rows already passed before the call are skipped.
        while (cursor.moveToNext()) {
            com.cybezo.model.user.UserDetail newEntity = new com.cybezo.model.user.UserDetail();
            {
                boolean __departmentVisible_boolean_value;
                int __departmentVisible_boolean_columnValue;
                // Uses the same nonzero test as the one-line boolean reads below: a stored 1
                // becomes true and 0 becomes false, mirroring the 1L and 0L written by
                // bindStatement.
                __departmentVisible_boolean_columnValue = cursor.getInt(coltableInfo_department_visible);
                if (__departmentVisible_boolean_columnValue != 0) {
                    __departmentVisible_boolean_value = true;
                } else {
                    __departmentVisible_boolean_value = false;
                }
                newEntity.setDepartment_visible(__departmentVisible_boolean_value);
            }
            // A NULL column skips the setter, so the object keeps whatever root department the
            // UserDetail constructor gave it, and the converter is never handed a null string.
            if (!cursor.isNull(coltableInfo_root_department)) {
                newEntity.setRoot_department(__root_department_SerializableConverter.a(cursor.getString(coltableInfo_root_department)));
            }
            newEntity.setDelete_allowed(cursor.getInt(coltableInfo_delete_allowed) != 0);
            newEntity.set_deleted(cursor.getInt(coltableInfo_is_deleted) != 0);
            newEntity.setUser_group(cursor.getString(coltableInfo_user_group));
            newEntity.set_demo_user(cursor.getInt(coltableInfo_is_demo_user) != 0);
            newEntity.set_new_mobile_user(cursor.getInt(coltableInfo_is_new_mobile_user) != 0);
            newEntity.set_collab_related_functions_restricted(cursor.getInt(coltableInfo_is_collab_related_functions_restricted) != 0);
            newEntity.set_new_device_verification_enabled(cursor.getInt(coltableInfo_is_new_device_verification_enabled) != 0);
            newEntity.set_new_device_verification_enabled_by_enterprise(cursor.getInt(coltableInfo_is_new_device_verification_enabled_by_enterprise) != 0);
            newEntity.setSpace_total(cursor.getString(coltableInfo_space_total));
            newEntity.setSpace_used(cursor.getString(coltableInfo_space_used));
            newEntity.set_active(cursor.getInt(coltableInfo_is_active) != 0);
            // Counts come back through getInt, which matches the int values that bindStatement
            // widened to long.
            newEntity.setUser_count(cursor.getInt(coltableInfo_user_count));
            newEntity.setTrash_period(cursor.getInt(coltableInfo_trash_period));
            newEntity.company_name = cursor.getString(coltableInfo_company_name);
            newEntity.setCurrent_user_type(cursor.getString(coltableInfo_current_user_type));
            newEntity.set_phone_public(cursor.getInt(coltableInfo_is_phone_public) != 0);
            newEntity.set_frequently_used_user(cursor.getInt(coltableInfo_is_frequently_used_user) != 0);
            newEntity.setFull_name_pinyin(cursor.getString(coltableInfo_full_name_pinyin));
            // As with root_department, a NULL departments column leaves the constructor's value in
            // place rather than calling the list converter.
            if (!cursor.isNull(coltableInfo_departments)) {
                newEntity.setDepartments(__departments_SerializableListConverter.a(cursor.getString(coltableInfo_departments)));
            }
            // id and enterprise_id use getLong because they were bound as long values and are
            // declared BIGINT.
            newEntity.setId(cursor.getLong(coltableInfo_id));
            newEntity.setName(cursor.getString(coltableInfo_name));
            newEntity.setEnterprise_id(cursor.getLong(coltableInfo_enterprise_id));
            newEntity.set_group(cursor.getInt(coltableInfo_is_group) != 0);
            newEntity.setLogin(cursor.getString(coltableInfo_login));
            newEntity.setProfile_pic_key(cursor.getString(coltableInfo_profile_pic_key));
            newEntity.setName_first_letter(cursor.getString(coltableInfo_name_first_letter));
            newEntity.setLogin_type(cursor.getString(coltableInfo_login_type));
            newEntity.setEmail(cursor.getString(coltableInfo_email));
            newEntity.setPhone(cursor.getString(coltableInfo_phone));
            newEntity.setFolder_count(cursor.getInt(coltableInfo_folder_count));
            newEntity.set_frequently_used(cursor.getInt(coltableInfo_is_frequently_used) != 0);
            newEntity.set_forbidden(cursor.getInt(coltableInfo_is_forbidden) != 0);
            entities.add(newEntity);
        }
        return entities;
    }

    /**
     * Names the same column that getCreateTableSql declares PRIMARY KEY and that
     * getTableProperties flags with true. All three must agree.
     */
    public String getPrimaryKeyName() {
        return "id";
    }

    public String getTableName() {
        return "UserDetail";
    }

    /**
     * Lists the columns in the same order as the create and insert SQL, and builds a new list on
     * each call. root_department and departments are declared String because they are stored as
     * text, not as Department objects. Only id has true as its third argument, matching the
     * primary key.
     */
    public List<Property> getTableProperties() {
        final List<Property> properties = new ArrayList<Property>();
        properties.add(new Property("department_visible", (boolean.class), false));
        properties.add(new Property("root_department", (String.class), false));
        properties.add(new Property("delete_allowed", (boolean.class), false));
        properties.add(new Property("is_deleted", (boolean.class), false));
        properties.add(new Property("user_group", (String.class), false));
        properties.add(new Property("is_demo_user", (boolean.class), false));
        properties.add(new Property("is_new_mobile_user", (boolean.class), false));
        properties.add(new Property("is_collab_related_functions_restricted", (boolean.class), false));
        properties.add(new Property("is_new_device_verification_enabled", (boolean.class), false));
        properties.add(new Property("is_new_device_verification_enabled_by_enterprise", (boolean.class), false));
        properties.add(new Property("space_total", (String.class), false));
        properties.add(new Property("space_used", (String.class), false));
        properties.add(new Property("is_active", (boolean.class), false));
        properties.add(new Property("user_count", (int.class), false));
        properties.add(new Property("trash_period", (int.class), false));
        properties.add(new Property("company_name", (String.class), false));
        properties.add(new Property("current_user_type", (String.class), false));
        properties.add(new Property("is_phone_public", (boolean.class), false));
        properties.add(new Property("is_frequently_used_user", (boolean.class), false));
        properties.add(new Property("full_name_pinyin", (String.class), false));
        properties.add(new Property("departments", (String.class), false));
        properties.add(new Property("id", (long.class), true));
        properties.add(new Property("name", (String.class), false));
        properties.add(new Property("enterprise_id", (long.class), false));
        properties.add(new Property("is_group", (boolean.class), false));
        properties.add(new Property("login", (String.class), false));
        properties.add(new Property("profile_pic_key", (String.class), false));
        properties.add(new Property("name_first_letter", (String.class), false));
        properties.add(new Property("login_type", (String.class), false));
        properties.add(new Property("email", (String.class), false));
        properties.add(new Property("phone", (String.class), false));
        properties.add(new Property("folder_count", (int.class), false));
        properties.add(new Property("is_frequently_used", (boolean.class), false));
        properties.add(new Property("is_forbidden", (boolean.class), false));
        return properties;
    }

    /**
     * Copies the collection into a list in its iteration order, because executeInsert takes a
     * List, then hands it over in one call. It returns true in every case, including an empty
     * collection, whose empty list is still passed on.
     */
    @java.lang.Override
    protected boolean replaceInternal(Collection<UserDetail> entities, CoreDatabase database) {
        List<UserDetail> list = new ArrayList<>();
        for (UserDetail userDetail : entities) {
            list.add(userDetail);
        }
        executeInsert(list, database);
        return true;
    }
}
