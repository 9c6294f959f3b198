/*
 * Stores Message objects in a local SQLite table named Message and reads them back. bindStatement
 * binds fields by position for the INSERT OR REPLACE in getInsertSql, and bindCursor reads the
 * same nine columns by name. The column lists in the create SQL, the insert SQL, both bind methods
 * and getTableProperties must therefore stay in step. The bundle and additional info pass through
 * SerializableConverter instances into TEXT columns.
 */
package com.cybezo.model.message;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MessageCoreDaoImpl extends CoreDao<Message> {
    /**
     * One converter per TEXT column; the same instance is used both when binding a value and when
     * reading the column back.
     */
    private final SerializableConverter<Message.MessageBundle> mostRecentMessageConverter = new SerializableConverter<>();
    private final SerializableConverter<Message.AdditionalInfo> additionalInfoConverter = new SerializableConverter<>();

    static {
        CoreData.registerSerializableClass(Message.MessageBundle.class);
        CoreData.registerSerializableClass(Message.AdditionalInfo.class);
    }

    @Override
    protected List<Message> bindCursor(Cursor cursor) {
        // Indices are looked up once before the loop. A missing column makes getColumnIndexOrThrow
        // throw IllegalArgumentException before any row is read.
        int int_id = cursor.getColumnIndexOrThrow("id");
        int int_modified_at = cursor.getColumnIndexOrThrow("modified_at");
        int int_type = cursor.getColumnIndexOrThrow("type");
        int int_object_typed_id = cursor.getColumnIndexOrThrow("object_typed_id");
        int int_unread_count = cursor.getColumnIndexOrThrow("unread_count");
        int int_most_recent_message = cursor.getColumnIndexOrThrow("most_recent_message");
        int int_additional_info = cursor.getColumnIndexOrThrow("additional_info");
        int int_message_content = cursor.getColumnIndexOrThrow("message_content");
        int int_include_current_user = cursor.getColumnIndexOrThrow("include_current_user");

        List<Message> beanList = new ArrayList<>();

        // Iterates from the cursor's current position, so rows already passed are not read. An
        // empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            Message bean = new Message();
            bean.setId(cursor.getLong(int_id));
            bean.setModified_at(cursor.getLong(int_modified_at));
            bean.setType(cursor.getString(int_type));
            bean.setObject_typed_id(cursor.getString(int_object_typed_id));
            bean.setUnread_count(cursor.getInt(int_unread_count));
            // SQL NULL in these columns leaves the field null instead of handing a null string to
            // the converter.
            if (!cursor.isNull(int_most_recent_message)) {
                bean.setMost_recent_message(mostRecentMessageConverter.a(cursor.getString(int_most_recent_message)));
            }
            if (!cursor.isNull(int_additional_info)) {
                bean.setAdditional_info(additionalInfoConverter.a(cursor.getString(int_additional_info)));
            }
            bean.setMessage_content(cursor.getString(int_message_content));
            // bindStatement writes 0 or 1, and any nonzero value reads back as true.
            bean.setInclude_current_user(cursor.getInt(int_include_current_user) != 0);
            beanList.add(bean);
        }
        return beanList;
    }

    @Override
    protected void bindStatement(CoreStatement statement, Message element) {
        // Positions 1 to 9 follow the column order of getInsertSql; reordering either side swaps
        // values between columns.
        statement.bindLong(1, element.getId());
        statement.bindLong(2, element.getModified_at());
        if (element != null && element.getType() != null) {
            statement.bindString(3, element.getType());
        } else {
            statement.bindNull(3);
        }
        if (element != null && element.getObject_typed_id() != null) {
            statement.bindString(4, element.getObject_typed_id());
        } else {
            statement.bindNull(4);
        }
        statement.bindLong(5, element.getUnread_count());
        // When the converter returns null, SQL NULL is stored, and bindCursor later leaves that
        // field null.
        String serialized = mostRecentMessageConverter.a(element.getMost_recent_message());
        if (serialized != null) {
            statement.bindString(6, serialized);
        } else {
            statement.bindNull(6);
        }
        serialized = additionalInfoConverter.a(element.getAdditional_info());
        if (serialized != null) {
            statement.bindString(7, serialized);
        } else {
            statement.bindNull(7);
        }
        if (element != null && element.getMessage_content() != null) {
            statement.bindString(8, element.getMessage_content());
        } else {
            statement.bindNull(8);
        }
        statement.bindLong(9, element.isInclude_current_user() ? 1L : 0L);
    }

    @Override
    protected String getCreateTableSql() {
        // id is the primary key, so the INSERT OR REPLACE in getInsertSql overwrites an existing
        // row with the same id instead of adding a second row.
        return "CREATE TABLE IF NOT EXISTS 'Message' (" +
                "'id' BIGINT PRIMARY KEY," +
                "'modified_at' BIGINT," +
                "'type' TEXT," +
                "'object_typed_id' TEXT," +
                "'unread_count' INT," +
                "'most_recent_message' TEXT," +
                "'additional_info' TEXT," +
                "'message_content' TEXT," +
                "'include_current_user' INTEGER" +
                ");";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `Message`(" +
                "`id`," +
                "`modified_at`," +
                "`type`," +
                "`object_typed_id`," +
                "`unread_count`," +
                "`most_recent_message`," +
                "`additional_info`," +
                "`message_content`," +
                "`include_current_user`" +
                ") VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "Message";
    }

    @Override
    public List<Property> getTableProperties() {
        ArrayList<Property> propertys = new ArrayList<>();
        // Only id is passed true, matching getPrimaryKeyName; entries follow the table's column
        // order.
        propertys.add(new Property("id", long.class, true));
        propertys.add(new Property("modified_at", long.class, false));
        propertys.add(new Property("type", String.class, false));
        propertys.add(new Property("object_typed_id", String.class, false));
        propertys.add(new Property("unread_count", int.class, false));
        propertys.add(new Property("most_recent_message", String.class, false));
        propertys.add(new Property("additional_info", String.class, false));
        propertys.add(new Property("message_content", String.class, false));
        propertys.add(new Property("include_current_user", boolean.class, false));
        return propertys;
    }

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    protected boolean replaceInternal(Collection<Message> beans, CoreDatabase database) {
        // Copies the collection into a list for executeInsert. An empty collection yields an empty
        // list, and the method returns true whatever the insert does.
        List<Message> executeList = new ArrayList<>();
        for (Message bean : beans) {
            executeList.add(bean);
        }
        executeInsert(executeList, database);
        return true;
    }
}
