/*
 * Maps Contact objects to the SQLite table Contact for the CoreDao base class. It supplies the
 * create and insert statements, the column list, how a Contact's fields fill the insert parameters
 * and how cursor rows become Contact objects. The same 24 columns appear in one fixed order in
 * getCreateTableSql, getInsertSql, bindStatement and getTableProperties, while bindCursor looks
 * them up by name. Any added or moved column has to change in all of them. The departments list is
 * stored as text through a converter, with Department registered at class load.
 */
package com.cybezo.model.user;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ContactCoreDaoImpl extends CoreDao<Contact> {
    /**
     * Converts the departments list to the text stored in its column and back. Each DAO instance
     * holds its own converter.
     */
    private final SerializableListConverter<com.cybezo.model.department.Department> __departments_SerializableListConverter = new SerializableListConverter<com.cybezo.model.department.Department>();

    static {
        // Runs once when the class loads, before any instance method can read or write a row, so
        // Department is registered with CoreData first.
        CoreData.registerSerializableClass(Department.class);
    }

    @Override
    protected List<Contact> bindCursor(Cursor cursor) {
        // Every index is resolved by name once, before the loop. getColumnIndexOrThrow throws
        // IllegalArgumentException if the result lacks any of these 24 columns, so a cursor over a
        // partial projection fails here.
        final int index_space_total = cursor.getColumnIndexOrThrow("space_total");
        final int index_space_used = cursor.getColumnIndexOrThrow("space_used");
        final int index_is_active = cursor.getColumnIndexOrThrow("is_active");
        final int index_user_count =cursor.getColumnIndexOrThrow("user_count");
        final int index_trash_period =cursor.getColumnIndexOrThrow("trash_period");
        final int index_company_name =cursor.getColumnIndexOrThrow("company_name");
        final int index_current_user_type =cursor.getColumnIndexOrThrow("current_user_type");
        final int index_is_phone_public =cursor.getColumnIndexOrThrow("is_phone_public");
        final int index_is_frequently_used_user =cursor.getColumnIndexOrThrow("is_frequently_used_user");
        final int index_full_name_pinyin =cursor.getColumnIndexOrThrow("full_name_pinyin");
        final int index_departments =cursor.getColumnIndexOrThrow("departments");
        final int index_id =cursor.getColumnIndexOrThrow("id");
        final int index_name =cursor.getColumnIndexOrThrow("name");
        final int index_enterprise_id =cursor.getColumnIndexOrThrow("enterprise_id");
        final int index_is_group =cursor.getColumnIndexOrThrow("is_group");
        final int index_login =cursor.getColumnIndexOrThrow("login");
        final int index_profile_pic_key =cursor.getColumnIndexOrThrow("profile_pic_key");
        final int index_name_first_letter =cursor.getColumnIndexOrThrow("name_first_letter");
        final int index_login_type =cursor.getColumnIndexOrThrow("login_type");
        final int index_email =cursor.getColumnIndexOrThrow("email");
        final int index_phone =cursor.getColumnIndexOrThrow("phone");
        final int index_folder_count =cursor.getColumnIndexOrThrow("folder_count");
        final int index_is_frequently_used =cursor.getColumnIndexOrThrow("is_frequently_used");
        final int index_is_forbidden =cursor.getColumnIndexOrThrow("is_forbidden");
        List<Contact> list = new ArrayList<Contact>();
        // Reads from the cursor's current position to its end without rewinding; an empty cursor
        // yields an empty list. This method does not close the cursor.
        while (cursor.moveToNext()) {
            Contact obj  = new Contact();
            obj.setSpace_total(cursor.getString(index_space_total));
            obj.setSpace_used(cursor.getString(index_space_used));
            // Boolean columns are stored as integers, and any non-zero value reads as true.
            obj.set_active(cursor.getInt(index_is_active) != 0);
            obj.setUser_count(cursor.getInt(index_user_count));
            obj.setTrash_period(cursor.getInt(index_trash_period));
            obj.setCompany_name(cursor.getString(index_company_name));
            obj.setCurrent_user_type(cursor.getString(index_current_user_type));
            obj.set_phone_public(cursor.getInt(index_is_phone_public) != 0);
            obj.set_frequently_used_user(cursor.getInt(index_is_frequently_used_user) != 0);
            obj.setFull_name_pinyin(cursor.getString(index_full_name_pinyin));
            // A NULL departments column leaves the list null rather than empty.
            if (!cursor.isNull(index_departments)) {
                obj.setDepartments(__departments_SerializableListConverter.a(cursor
                        .getString(index_departments)));
            }
            // Fields inherited from User are read after Contact's own, mirroring the table's
            // column order.
            obj.setId(cursor.getLong(index_id));
            obj.setName(cursor.getString(index_name));
            obj.setEnterprise_id(cursor.getLong(index_enterprise_id));
            obj.set_group(cursor.getInt(index_is_group) != 0);
            obj.setLogin(cursor.getString(index_login));
            obj.setProfile_pic_key(cursor.getString(index_profile_pic_key));
            obj.setName_first_letter(cursor.getString(index_name_first_letter));
            obj.setLogin_type(cursor.getString(index_login_type));
            obj.setEmail(cursor.getString(index_email));
            obj.setPhone(cursor.getString(index_phone));
            obj.setFolder_count(cursor.getInt(index_folder_count));
            obj.set_frequently_used(cursor.getInt(index_is_frequently_used) != 0);
            obj.set_forbidden(cursor.getInt(index_is_forbidden) != 0);
            // Each row becomes a new Contact, and the list keeps the cursor's row order.
            list.add(obj);
        }
        return list;
    }

    @Override
    protected void bindStatement(CoreStatement statement, Contact object) {
        // Parameter positions 1 to 24 follow the column order of getInsertSql, and text fields
        // that are null are bound as SQL NULL. Because getSpace_total returns "0" for a null
        // total, position 1 receives "0" for any non-null contact, and that is what bindCursor
        // later reads back.
        if (object != null && object.getSpace_total() != null) {
            statement.bindString(1, object.getSpace_total());
        } else {
            statement.bindNull(1);
        }
        if (object != null && object.getSpace_used() != null) {
            statement.bindString(2, object.getSpace_used());
        } else {
            statement.bindNull(2);
        }
        // Booleans are written as 1 or 0, matching the non-zero test in bindCursor.
        statement.bindLong(3, object.is_active() ? 1L : 0L);
        statement.bindLong(4, object.getUser_count());
        statement.bindLong(5, object.getTrash_period());
        if (object != null && object.getCompany_name() != null) {
            statement.bindString(6, object.getCompany_name());
        } else {
            statement.bindNull(6);
        }
        if (object != null && object.getCurrent_user_type() != null) {
            statement.bindString(7, object.getCurrent_user_type());
        } else {
            statement.bindNull(7);
        }
        statement.bindLong(8, object.is_phone_public() ? 1L : 0L);
        statement.bindLong(9, object.is_frequently_used_user() ? 1L : 0L);
        if (object != null && object.getFull_name_pinyin() != null) {
            statement.bindString(10, object.getFull_name_pinyin());
        } else {
            statement.bindNull(10);
        }
        // The converter turns the list into one string. A null result is stored as NULL, which
        // bindCursor turns back into a null list.
        String tmp_departments = __departments_SerializableListConverter
                .a(object.getDepartments());
        if (tmp_departments != null) {
            statement.bindString(11, tmp_departments);
        } else {
            statement.bindNull(11);
        }
        // The id parameter is the table's primary key, so with INSERT OR REPLACE a row with the
        // same id is overwritten.
        statement.bindLong(12, object.getId());
        if (object != null && object.getName() != null) {
            statement.bindString(13, object.getName());
        } else {
            statement.bindNull(13);
        }
        statement.bindLong(14, object.getEnterprise_id());
        statement.bindLong(15, object.is_group() ? 1L : 0L);
        if (object != null && object.getLogin() != null) {
            statement.bindString(16, object.getLogin());
        } else {
            statement.bindNull(16);
        }
        if (object != null && object.getProfile_pic_key() != null) {
            statement.bindString(17, object.getProfile_pic_key());
        } else {
            statement.bindNull(17);
        }
        if (object != null && object.getName_first_letter() != null) {
            statement.bindString(18, object.getName_first_letter());
        } else {
            statement.bindNull(18);
        }
        if (object != null && object.getLogin_type() != null) {
            statement.bindString(19, object.getLogin_type());
        } else {
            statement.bindNull(19);
        }
        if (object != null && object.getEmail() != null) {
            statement.bindString(20, object.getEmail());
        } else {
            statement.bindNull(20);
        }
        if (object != null && object.getPhone() != null) {
            statement.bindString(21, object.getPhone());
        } else {
            statement.bindNull(21);
        }
        statement.bindLong(22, object.getFolder_count());
        statement.bindLong(23, object.is_frequently_used() ? 1L : 0L);
        statement.bindLong(24, object.is_forbidden() ? 1L : 0L);
    }

    @Override
    protected void onCreate(CoreData coreData) {
        // Only delegates to CoreDao; there is no extra setup for this table.
        super.onCreate(coreData);
    }

    @Override
    public String getPrimaryKeyName() {
        // Must match the PRIMARY KEY column in getCreateTableSql and the only property flagged
        // true in getTableProperties.
        return "id";
    }

    @Override
    protected boolean replaceInternal(final Collection<Contact> list, final CoreDatabase db) {
        // Copies the incoming collection into a list before handing it to executeInsert. Each row
        // goes through the INSERT OR REPLACE statement, so a contact whose id already exists
        // replaces the stored row. The method returns true whenever executeInsert returns
        // normally.
        List<Contact> collections = new ArrayList<Contact>();
        for (Contact obj : list) {
            collections.add(obj);
        }
        super.executeInsert(collections, db);
        return true;
    }

    @Override
    public String getTableName() {
        return "Contact";
    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS leaves an existing table untouched, so a column added here is not added to
        // a table created earlier. Booleans use INTEGER and id is BIGINT PRIMARY KEY.
        return "CREATE TABLE IF NOT EXISTS 'Contact' ('space_total' TEXT,'space_used' TEXT,'is_active' INTEGER,'user_count' INT,'trash_period' INT,'company_name' TEXT,'current_user_type' TEXT,'is_phone_public' INTEGER,'is_frequently_used_user' INTEGER,'full_name_pinyin' TEXT,'departments' TEXT,'id' BIGINT PRIMARY KEY,'name' TEXT,'enterprise_id' BIGINT,'is_group' INTEGER,'login' TEXT,'profile_pic_key' TEXT,'name_first_letter' TEXT,'login_type' TEXT,'email' TEXT,'phone' TEXT,'folder_count' INT,'is_frequently_used' INTEGER,'is_forbidden' INTEGER);";
    }

    @Override
    protected String getInsertSql() {
        // The 24 placeholders are filled by position in bindStatement. OR REPLACE turns inserting
        // a known id into an update of that row.
        return "INSERT OR REPLACE INTO `Contact`(`space_total`,`space_used`,`is_active`,`user_count`,`trash_period`,`company_name`,`current_user_type`,`is_phone_public`,`is_frequently_used_user`,`full_name_pinyin`,`departments`,`id`,`name`,`enterprise_id`,`is_group`,`login`,`profile_pic_key`,`name_first_letter`,`login_type`,`email`,`phone`,`folder_count`,`is_frequently_used`,`is_forbidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public List<Property> getTableProperties() {
        // Lists the columns with their Java types in table order. departments is typed String
        // because it is stored as converted text, and only id carries the true flag, matching
        // getPrimaryKeyName.
        List<Property> properties = new ArrayList<Property>();
        properties.add(new Property("space_total", String.class, false));
        properties.add(new Property("space_used", String.class, false));
        properties.add(new Property("is_active", boolean.class, false));
        properties.add(new Property("user_count", int.class, false));
        properties.add(new Property("trash_period", int.class, false));
        properties.add(new Property("company_name", String.class, false));
        properties.add(new Property("current_user_type", String.class, false));
        properties.add(new Property("is_phone_public", boolean.class, false));
        properties.add(new Property("is_frequently_used_user", boolean.class, false));
        properties.add(new Property("full_name_pinyin", String.class, false));
        properties.add(new Property("departments", String.class, false));
        properties.add(new Property("id", long.class, true));
        properties.add(new Property("name", String.class, false));
        properties.add(new Property("enterprise_id", long.class, false));
        properties.add(new Property("is_group", boolean.class, false));
        properties.add(new Property("login", String.class, false));
        properties.add(new Property("profile_pic_key", String.class, false));
        properties.add(new Property("name_first_letter", String.class, false));
        properties.add(new Property("login_type", String.class, false));
        properties.add(new Property("email", String.class, false));
        properties.add(new Property("phone", String.class, false));
        properties.add(new Property("folder_count", int.class, false));
        properties.add(new Property("is_frequently_used", boolean.class, false));
        properties.add(new Property("is_forbidden", boolean.class, false));
        return properties;
    }

}
