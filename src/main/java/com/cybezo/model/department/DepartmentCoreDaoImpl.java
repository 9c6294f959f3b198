/*
 * Maps Department objects to and from a SQLite table named Department for the CoreDao base class.
 * bindCursor reads rows by column name into new Department objects, while bindStatement fills the
 * 25 positional parameters of getInsertSql in the same column order used by getCreateTableSql and
 * getTableProperties. The director and permissions fields go through the two converters and are
 * stored as text, and booleans are stored as 1 or 0. replaceInternal passes a collection to
 * executeInsert, and because the insert is INSERT OR REPLACE, a row with the same id is
 * overwritten.
 */
package com.cybezo.model.department;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.converter.StringListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Each instance holds one pair of converters, and every bindCursor and bindStatement call on that
 * instance shares them.
 */
public final class DepartmentCoreDaoImpl extends CoreDao<Department> {
    /**
     * Used in both directions for the director column: bindCursor passes it the stored text, and
     * bindStatement passes it the User from getDirector and binds NULL when the result is null.
     */
    private final SerializableConverter<User> directorConverter = new SerializableConverter<User>();

    /**
     * Follows the same pattern as directorConverter but for the permissions column; its result for
     * getPermissions decides between bindString and bindNull at parameter 10.
     */
    private final StringListConverter permissionsConverter = new StringListConverter();

    static {
        // Runs once when the class is initialized, so User is registered with CoreData before any
        // instance of this DAO can use directorConverter.
        CoreData.registerSerializableClass(User.class);
    }

    /**
     * Column indices are resolved once by name before the loop, so the column order of the query
     * does not matter, but getColumnIndexOrThrow throws if any of the 25 columns is missing. Each
     * moveToNext produces one new Department, and an empty cursor gives an empty list. The cursor
     * is not closed here.
     */
    @Override
    protected List<Department> bindCursor(Cursor cursor) {
        final int created = cursor.getColumnIndexOrThrow("created");
        final int user_count = cursor.getColumnIndexOrThrow("user_count");
        final int group_id = cursor.getColumnIndexOrThrow("group_id");
        final int path = cursor.getColumnIndexOrThrow("path");
        final int parent_id = cursor.getColumnIndexOrThrow("parent_id");
        final int director = cursor.getColumnIndexOrThrow("director");
        final int collab_item_count = cursor.getColumnIndexOrThrow("collab_item_count");
        final int path_ids = cursor.getColumnIndexOrThrow("path_ids");
        final int has_children_departments = cursor.getColumnIndexOrThrow("has_children_departments");
        final int permissions = cursor.getColumnIndexOrThrow("permissions");
        final int children_departments_count = cursor.getColumnIndexOrThrow("children_departments_count");
        final int direct_item_count = cursor.getColumnIndexOrThrow("direct_item_count");
        final int id = cursor.getColumnIndexOrThrow("id");
        final int name = cursor.getColumnIndexOrThrow("name");
        final int enterprise_id = cursor.getColumnIndexOrThrow("enterprise_id");
        final int is_group = cursor.getColumnIndexOrThrow("is_group");
        final int login = cursor.getColumnIndexOrThrow("login");
        final int profile_pic_key = cursor.getColumnIndexOrThrow("profile_pic_key");
        final int name_first_letter = cursor.getColumnIndexOrThrow("name_first_letter");
        final int login_type = cursor.getColumnIndexOrThrow("login_type");
        final int email = cursor.getColumnIndexOrThrow("email");
        final int phone = cursor.getColumnIndexOrThrow("phone");
        final int folder_count = cursor.getColumnIndexOrThrow("folder_count");
        final int is_frequently_used = cursor.getColumnIndexOrThrow("is_frequently_used");
        final int is_forbidden = cursor.getColumnIndexOrThrow("is_forbidden");
        final List<Department> results = new ArrayList<Department>();
        while (cursor.moveToNext()) {
            final Department model = new Department();
            model.setCreated(cursor.getLong(created));
            model.setUser_count(cursor.getInt(user_count));
            model.setGroup_id(cursor.getLong(group_id));
            model.setPath(cursor.getString(path));
            model.setParent_id(cursor.getLong(parent_id));
            // When director is SQL NULL, setDirector is never called, so the model keeps the value
            // a new Department starts with.
            if (!cursor.isNull(director)) {
                model.setDirector(directorConverter.a(cursor.getString(director)));
            }
            model.setCollab_item_count(cursor.getInt(collab_item_count));
            model.setPath_ids(cursor.getString(path_ids));
            // Booleans come back from INTEGER columns, and any nonzero value counts as true,
            // matching the 1 or 0 written by bindStatement.
            model.setHas_children_departments(cursor.getInt(has_children_departments) != 0);
            // Permissions uses the same NULL guard as director and is only set when the column
            // holds text.
            if (!cursor.isNull(permissions)) {
                model.setPermissions(permissionsConverter.a(cursor.getString(permissions)));
            }
            model.setChildren_departments_count(cursor.getInt(children_departments_count));
            model.setDirect_item_count(cursor.getInt(direct_item_count));
            model.setId(cursor.getLong(id));
            model.setName(cursor.getString(name));
            model.setEnterprise_id(cursor.getLong(enterprise_id));
            model.set_group(cursor.getInt(is_group) != 0);
            model.setLogin(cursor.getString(login));
            model.setProfile_pic_key(cursor.getString(profile_pic_key));
            model.setName_first_letter(cursor.getString(name_first_letter));
            model.setLogin_type(cursor.getString(login_type));
            model.setEmail(cursor.getString(email));
            model.setPhone(cursor.getString(phone));
            model.setFolder_count(cursor.getInt(folder_count));
            model.set_frequently_used(cursor.getInt(is_frequently_used) != 0);
            model.set_forbidden(cursor.getInt(is_forbidden) != 0);
            results.add(model);
        }
        return results;
    }

    /**
     * Parameter indices 1 to 25 must follow the column list in getInsertSql exactly. Adding,
     * removing or reordering a column means changing that SQL, this method, getCreateTableSql,
     * bindCursor and getTableProperties together. Numeric fields are bound with bindLong, so int
     * counts widen to long, and each text field binds NULL when its getter returns null.
     */
    @Override
    protected void bindStatement(CoreStatement statement, Department model) {
        statement.bindLong(1, model.getCreated());
        statement.bindLong(2, model.getUser_count());
        statement.bindLong(3, model.getGroup_id());
        // Path is bound as text when present and as NULL otherwise, and the same pattern repeats
        // for every String field below.
        if (model!=null && model.getPath()!=null) {
            statement.bindString(4, model.getPath());
        } else {
            statement.bindNull(4);
        }
        statement.bindLong(5, model.getParent_id());
        // The converter result, not the raw User, decides between text and NULL, so a null return
        // is stored as NULL and later skipped by bindCursor.
        final String director_serialized = directorConverter.a(model.getDirector());
        if (director_serialized != null) {
            statement.bindString(6, director_serialized);
        } else {
            statement.bindNull(6);
        }
        statement.bindLong(7, model.getCollab_item_count());
        if (model!=null && model.getPath_ids()!=null) {
            statement.bindString(8, model.getPath_ids());
        } else {
            statement.bindNull(8);
        }
        // True becomes 1 and false becomes 0.
        statement.bindLong(9, model.isHas_children_departments() ? 1L : 0L);
        final String permissions_serialized = permissionsConverter.a(model.getPermissions());
        if (permissions_serialized != null) {
            statement.bindString(10, permissions_serialized);
        } else {
            statement.bindNull(10);
        }
        statement.bindLong(11, model.getChildren_departments_count());
        statement.bindLong(12, model.getDirect_item_count());
        // Because id is the PRIMARY KEY, this value picks the row that INSERT OR REPLACE
        // overwrites.
        statement.bindLong(13, model.getId());
        if (model!=null && model.getName()!=null) {
            statement.bindString(14, model.getName());
        } else {
            statement.bindNull(14);
        }
        statement.bindLong(15, model.getEnterprise_id());
        statement.bindLong(16, model.is_group() ? 1L : 0L);
        if (model!=null && model.getLogin()!=null) {
            statement.bindString(17, model.getLogin());
        } else {
            statement.bindNull(17);
        }
        if (model!=null && model.getProfile_pic_key()!=null) {
            statement.bindString(18, model.getProfile_pic_key());
        } else {
            statement.bindNull(18);
        }
        if (model!=null && model.getName_first_letter()!=null) {
            statement.bindString(19, model.getName_first_letter());
        } else {
            statement.bindNull(19);
        }
        if (model!=null && model.getLogin_type()!=null) {
            statement.bindString(20, model.getLogin_type());
        } else {
            statement.bindNull(20);
        }
        if (model!=null && model.getEmail()!=null) {
            statement.bindString(21, model.getEmail());
        } else {
            statement.bindNull(21);
        }
        if (model!=null && model.getPhone()!=null) {
            statement.bindString(22, model.getPhone());
        } else {
            statement.bindNull(22);
        }
        statement.bindLong(23, model.getFolder_count());
        statement.bindLong(24, model.is_frequently_used() ? 1L : 0L);
        statement.bindLong(25, model.is_forbidden() ? 1L : 0L);
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing Department table untouched, so editing this
     * column list does not alter a table that was already created. Boolean flags are INTEGER, and
     * the converted director and permissions fields are TEXT.
     */
    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'Department' "
            + "('created' BIGINT,'user_count' INT,'group_id' BIGINT,'path' TEXT,'parent_id' BIGINT,'director' TEXT,'collab_item_count' INT,'path_ids' TEXT,'has_children_departments' INTEGER,'permissions' TEXT,'children_departments_count' INT,'direct_item_count' INT,'id' BIGINT PRIMARY KEY,'name' TEXT,'enterprise_id' BIGINT,'is_group' INTEGER,'login' TEXT,'profile_pic_key' TEXT,'name_first_letter' TEXT,'login_type' TEXT,'email' TEXT,'phone' TEXT,'folder_count' INT,'is_frequently_used' INTEGER,'is_forbidden' INTEGER);";
    }

    /**
     * Saving a Department whose id already exists replaces the whole stored row; for example,
     * writing id 7 twice leaves only the second set of values.
     */
    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `Department`(`created`,`user_count`,`group_id`,`path`,`parent_id`,`director`,`collab_item_count`,`path_ids`,`has_children_departments`,`permissions`,`children_departments_count`,`direct_item_count`,`id`,`name`,`enterprise_id`,`is_group`,`login`,`profile_pic_key`,`name_first_letter`,`login_type`,`email`,`phone`,`folder_count`,`is_frequently_used`,`is_forbidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getTableName() {
        return "Department";
    }

    /**
     * Matches the PRIMARY KEY column in getCreateTableSql and is the only Property created with
     * true as its third argument.
     */
    @Override
    public String getPrimaryKeyName() {
        return "id";
    }

    /**
     * Lists the same 25 columns in the same order as getCreateTableSql with the Java type of each
     * field. Booleans appear as boolean.class although they are stored as INTEGER, and director
     * and permissions appear as String because they are kept as converted text. A new list is
     * built on every call.
     */
    @Override
    public List<Property> getTableProperties() {
        final List<Property> properties = new ArrayList<Property>();
        properties.add(new Property("created", long.class, false));
        properties.add(new Property("user_count", int.class, false));
        properties.add(new Property("group_id", long.class, false));
        properties.add(new Property("path", String.class, false));
        properties.add(new Property("parent_id", long.class, false));
        properties.add(new Property("director", String.class, false));
        properties.add(new Property("collab_item_count", int.class, false));
        properties.add(new Property("path_ids", String.class, false));
        properties.add(new Property("has_children_departments", boolean.class, false));
        properties.add(new Property("permissions", String.class, false));
        properties.add(new Property("children_departments_count", int.class, false));
        properties.add(new Property("direct_item_count", int.class, false));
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

    /**
     * Copies the collection into a new ArrayList in the iteration order of models and hands it
     * with db to executeInsert. The method returns true without checking any result of that call.
     */
    @Override
    protected boolean replaceInternal(Collection<Department> models, CoreDatabase db) {
        ArrayList<Department> list = new ArrayList<>();
        for (Department data:models){
            list.add(data);
        }
        executeInsert(list,db);
        return true;
    }

    @Override
    protected void onCreate(CoreData data) {
        super.onCreate(data);
    }
}
