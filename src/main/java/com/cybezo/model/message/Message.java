package com.cybezo.model.message;

import com.zenverel.annotation.Entity;

import java.io.Serializable;

@Entity
public class Message implements IMessageBean, Serializable {
    private static final long serialVersionUID = -5888402024909096357L;
    private long id;
    private long modified_at;
    private Message$MessageBundle most_recent_message;
    private int unread_count;
    private String message_content;
    private String object_typed_id;
    private String type;
    private Message$AdditionalInfo additional_info;
    private boolean include_current_user;

    public boolean isInclude_current_user() {
        return include_current_user;
    }

    public String getMessage_content() {
        return message_content;
    }

    public long getReviewID() {
        Message$ReviewBundle bundle = getMessageContent(Message$ReviewBundle.class);
        if (bundle != null)
            return bundle.review_id;
        return -1;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public void setInclude_current_user(boolean include_current_user) {
        this.include_current_user = include_current_user;
    }

    public Message$AdditionalInfo getAdditional_info() {
        return additional_info;
    }

    public void setAdditional_info(Message$AdditionalInfo additional_info) {
        this.additional_info = additional_info;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getModified_at() {
        return modified_at;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public Message$MessageBundle getMost_recent_message() {
        return most_recent_message;
    }

    public void setMost_recent_message(Message$MessageBundle most_recent_message) {
        this.most_recent_message = most_recent_message;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObject_typed_id() {
        return object_typed_id;
    }

    public void setObject_typed_id(String object_typed_id) {
        this.object_typed_id = object_typed_id;
    }

    // Numeric id is the part after the last underscore of the typed id
    public long getTypeId() {
        return Long.parseLong(object_typed_id.substring(object_typed_id.lastIndexOf("_") + 1));
    }

    @Override
    public String toString() {
        return id + ", '" + modified_at + "', '" + type + "', '" + object_typed_id + "','" + getMost_recent_message() + "','" + message_content;
    }

    public <T> T getMessageContent(Class<T> context) {
        Message$MessageBundle messageBundle = getMost_recent_message();
        return (T) messageBundle;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.valueOf(getType());
    }

    @Override
    public long getMessageId() {
        return getId();
    }

    @Override
    public int getUnReadCount() {
        return getUnread_count();
    }

    @Override
    public void setUnReadCount(int unReadCount) {
        setUnread_count(unReadCount);
    }

    public boolean isType(MessageType... types) {
        if (types == null)
            return false;
        for (MessageType action : types)
            if (action.name().equals(type))
                return true;
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Message && getId() == ((Message) obj).getId();
    }

}
