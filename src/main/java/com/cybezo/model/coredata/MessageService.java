/*
 * Caches messages in the CoreData Message table and returns them newest first by modified_at,
 * either all of them or filtered by type names. updateMessage replaces the cached page for a
 * MessageType by deleting that type's rows and then writing the new list. getMessages reads with
 * the same grouping, so process_collection and process_collection_notice are always cleared and
 * read together. The single instance is created eagerly.
 */
package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.zenverel.core.db.QuerySet;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

import java.util.ArrayList;
import java.util.List;

public class MessageService {
    private static final MessageService instance = new MessageService();

    public static synchronized MessageService getInstance() {
        return instance;
    }

    private MessageService() {
    }

    /**
     * A null argument gives an empty list. One type is matched with eq, and several are matched
     * with IN.
     */
    public List<Message> queryByType(String... type) {
        if (type == null) {
            return new ArrayList<>();
        }
        QuerySet<Message> querySet = CoreData.getInstance().getDao(Message.class).query();
        return (type.length == 1 ? querySet.where("type").eq(type[0]) : querySet.where("type").in(type))
                .orderByDesc("modified_at").find();
    }


    public Message queryById(long id) {
        return (Message) CoreData.getInstance().getDao(Message.class).queryByKey(id);
    }


    public List<Message> queryAll() {
        return CoreData.getInstance().getDao(Message.class).query()
                .orderByDesc("modified_at").find();
    }

    public boolean replace(Message message) {
        return CoreData.getInstance().getDao(Message.class).replace(message);
    }

    public boolean replace(List<Message> message) {
        return CoreData.getInstance().getDao(Message.class).replace(message);
    }


    public boolean deleteAll() {
        return CoreData.getInstance().getDao(Message.class).deleteAll();
    }

    public boolean deleteByIds(Long... longs) {
        return CoreData.getInstance().getDao(Message.class).deleteByKeys(longs);
    }

    /**
     * Returns true whenever no exception occurs, regardless of the boolean the DAO reports.
     */
    public boolean deleteMessageById(long message_id) {
        try {
            deleteByIds(message_id);
            return true;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * A null or empty type list returns false without deleting anything.
     */
    public boolean deleteByMessageType(String... messageType) {
        if (messageType == null || messageType.length <= 0)
            return false;
        return (messageType.length == 1
                ? CoreData.getInstance().getDao(Message.class).delete().where("type").eq(messageType[0])
                : CoreData.getInstance().getDao(Message.class).delete().where("type").in(messageType)).execute();
    }


    public void updateMessage(Message message) {
        try {
            replace(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete runs before the write, so cached messages missing from the new page are dropped.
     * If the delete throws, the new page is not written. A null type reaches name() in the last
     * branch, and the resulting exception is caught, so nothing is changed.
     */
    public void updateMessage(List<Message> messages, MessageType type) {
        try {
            //当前页删除之
            if (MessageType.all.equals(type)) {
                deleteAll();
            } else if (MessageType.process_collection.equals(type) || MessageType.process_collection_notice.equals(type)) {
                deleteByMessageType(MessageType.process_collection.name(),
                        MessageType.process_collection_notice.name());
            } else {
                deleteByMessageType(type.name());
            }
            //插入当前页
            replace(messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null type is treated like MessageType.all.
     */
    public List<Message> getMessages(MessageType messageType) {
        if (messageType == null || messageType == MessageType.all) {
            return queryAll();
        } else if (messageType.equals(MessageType.process_collection) || messageType.equals(MessageType.process_collection_notice)) {
            return queryByType(MessageType.process_collection.name(), MessageType.process_collection_notice.name());
        } else {
            return queryByType(messageType.name());
        }
    }


}
