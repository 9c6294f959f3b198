/*
 * Holds one entry of a message list and builds it from JSON. ItemJsonDeserializer copies the
 * top-level fields it finds, then picks a bundle subclass from the type string to decode
 * most_recent_message. The runtime class of that bundle therefore depends on type and, for review,
 * on whether the bundle has a source key. Accessors such as getReviewID, getMessageType and isType
 * read the stored type and bundle back. The IMessageBean methods delegate to the plain getters,
 * and the nested bundles are Serializable like the message itself.
 */
package com.cybezo.model.message;

import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.json.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenverel.annotation.Entity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

@Entity
public class Message implements IMessageBean, Serializable {
    private static final long serialVersionUID = -5888402024909096357L;
    private long id;
    private long modified_at;
    /**
     * Its runtime subclass is chosen by the deserializer from type; it stays null when the JSON
     * had no most_recent_message or the type matched no branch.
     */
    private Message.MessageBundle most_recent_message;
    private int unread_count;
    private String message_content;
    /**
     * getTypeId parses the part after the last underscore of this text as a number.
     */
    private String object_typed_id;
    /**
     * Holds a MessageType constant name as raw text; getMessageType and isType compare against it.
     */
    private String type;
    private Message.AdditionalInfo additional_info;
    private boolean include_current_user;
    /**
     * Set only by the deserializer; MessageCoreDaoImpl has no column for this field or the two
     * below, so they are lost when a message is stored and read back.
     */
    public boolean is_read;
    /**
     * A pinned bar at the top of the list, not a message to open.
     */
    public boolean is_sticky_bar;
    /**
     * Where opening the message leads.
     */
    public String message_redirect_target;

    public boolean isInclude_current_user() {
        return include_current_user;
    }

    public String getMessage_content() {
        return message_content;
    }

    /**
     * Reads review_id from the current bundle through getMessageContent. When there is no bundle
     * it returns -1 instead of failing.
     */
    public long getReviewID() {
        Message.ReviewBundle bundle = getMessageContent(Message.ReviewBundle.class);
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

    public Message.AdditionalInfo getAdditional_info() {
        return additional_info;
    }

    public void setAdditional_info(Message.AdditionalInfo additional_info) {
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

    public Message.MessageBundle getMost_recent_message() {
        return most_recent_message;
    }

    public void setMost_recent_message(Message.MessageBundle most_recent_message) {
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
        // For "file_42", lastIndexOf gives 4, substring(5) is "42" and 42 is returned. With no
        // underscore lastIndexOf is -1, so the whole string is parsed. A non-numeric tail throws
        // NumberFormatException, and a null object_typed_id throws NullPointerException.
        return Long.parseLong(object_typed_id.substring(object_typed_id.lastIndexOf("_") + 1));
    }

    @Override
    public String toString() {
        return id + ", '" + modified_at + "', '" + type + "', '" + object_typed_id + "','" + getMost_recent_message() + "','" + message_content;
    }

    /**
     * The class argument only fixes T for the caller; the value returned is always
     * most_recent_message, possibly null.
     */
    public <T> T getMessageContent(Class<T> context) {
        Message.MessageBundle messageBundle = getMost_recent_message();
        return (T) messageBundle;
    }

    @Override
    public MessageType getMessageType() {
        // valueOf needs type to equal a constant name exactly. An unknown type throws
        // IllegalArgumentException, and a null type throws NullPointerException.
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

    /**
     * Returns true when any given constant's name equals the stored type string. A null array
     * returns false, and a null type never matches because equals is called on the constant name.
     */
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
        // Equality rests on id alone, so two messages with the same id but different content are
        // equal.
        return obj instanceof Message && getId() == ((Message) obj).getId();
    }

    public static class AdditionalInfo implements Serializable {
        private static final long serialVersionUID = 282939657719301555L;
        public long review_owner_id;
    }

    /**
     * A review-process bundle plus a behavior_type code that is compared against the
     * BEHAVIOR_TYPE_* constants; the deserializer chooses it for behavior_review messages.
     */
    public static class BehaviorReviewBundle extends ReviewProcessBundle {
        private static final long serialVersionUID = 8163356400051908525L;
        public int behavior_type;
        public static final int BEHAVIOR_TYPE_MOVE = 1;
        public static final int BEHAVIOR_TYPE_COPY = 2;
        public static final int BEHAVIOR_TYPE_SHARE = 3;
        public static final int BEHAVIOR_TYPE_DOWNLOAD = 4;
    }

    /**
     * Decoded by the deserializer for collab messages.
     */
    public static class CollabItemBundle extends MessageBundle {
        private static final long serialVersionUID = 5716708417806534099L;
        public long id;
        public String collab_type;
        public String invitation_message;
        public long collab_id;
        public boolean is_external_folder;
        public int accepted;
        public String object_typed_id;
        public String item_typed_id;
        public String item_name;
        public String group_name;
        public int has_read;
        public long updated;
        public long created;

        public String sender_name;
    }

    /**
     * Used for both process_collection and process_collection_notice messages.
     */
    public static class CollectionBundle extends ProcessBundle {
        private static final long serialVersionUID = 5435340684329928562L;
        public String process_name;
        public String actor_name;
        public long message_id;
        public String process_user_name;
        public long process_id;
    }

    public static class CommentBundle extends MessageBundle {
        private static final long serialVersionUID = -18654956059762916L;
        public long id;
        public String item_name;
        public String content;
        public String user_full_name;
        public boolean is_voice;
    }

    /**
     * Decoded for follow messages; item and feeds are nested objects decoded by the same context.
     */
    public static class FollowItemBundle extends MessageBundle {
        private static final long serialVersionUID = -563252611843543562L;
        public long message_id;
        public long id;
        public BaseItem item;
        public List<Feed> feeds;
        public boolean has_more_feeds;
        public long deleted;
        public boolean has_read;
        public long updated;
        public long created;
        public long last_feed_created;
    }

    public static class ItemJsonDeserializer implements JsonDeserializer<Message> {

        @Override
        public Message deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Builds the Message by hand, reading each key only when it is present, so fields for
            // missing keys keep their Java defaults (0, false or null).
            Message message = new Message();
            JsonObject jsonObj = json.getAsJsonObject();
            if (jsonObj.has("id"))
                message.setId(jsonObj.get("id").getAsLong());
            if (jsonObj.has("modified_at"))
                message.setModified_at(jsonObj.get("modified_at").getAsLong());
            if (jsonObj.has("type"))
                message.setType(jsonObj.get("type").getAsString());

            if (jsonObj.has("object_typed_id")) {
                JsonElement object_typed_id = jsonObj.get("object_typed_id");
                // A JSON null object_typed_id leaves the field null rather than reaching
                // getAsString.
                if (object_typed_id != null && !object_typed_id.isJsonNull())
                    message.setObject_typed_id(object_typed_id.getAsString());
            }
            if (jsonObj.has("unread_count"))
                message.setUnread_count(jsonObj.get("unread_count").getAsInt());
            if (jsonObj.has("additional_info"))
                message.setAdditional_info((AdditionalInfo) context.deserialize(jsonObj.get("additional_info"), AdditionalInfo.class));

            // A JSON null message_content is skipped for the same reason as object_typed_id.
            if (jsonObj.has("message_content") && !jsonObj.get("message_content").isJsonNull())
                message.setMessage_content(jsonObj.get("message_content").getAsString());
            if (jsonObj.has("include_current_user"))
                message.setInclude_current_user(jsonObj.get("include_current_user").getAsBoolean());
            message.is_read = JSON.getBoolean(jsonObj, "is_read");
            message.is_sticky_bar = JSON.getBoolean(jsonObj, "is_sticky_bar");
            message.message_redirect_target = JSON.getString(jsonObj, "message_redirect_target");
            // type must already be set at this point because the bundle class is chosen from it.
            // The value must be a JSON object, or getAsJsonObject throws.
            if (jsonObj.has("most_recent_message")) {
                JsonObject jObj = jsonObj.get("most_recent_message").getAsJsonObject();
                // Pick the bundle class from the message type; unknown types keep no bundle
                Class cls;
                // For type "review", a bundle like {"source":2,...} becomes a ReviewProcessBundle
                // and one without source becomes a ReviewBundle. A type outside these branches
                // returns the message early with no bundle, but with every other field already
                // set.
                if (MessageType.collab.name().equals(message.getType()))
                    cls = CollabItemBundle.class;
                else if (MessageType.share_link.name().equals(message.getType()))
                    cls = ShareItemBundle.class;
                else if (MessageType.comment.name().equals(message.getType()))
                    cls = CommentBundle.class;
                else if (MessageType.review.name().equals(message.getType()))
                    cls = jObj.has("source") ? ReviewProcessBundle.class : ReviewBundle.class; // the first versions' carry no source
                else if (MessageType.follow.name().equals(message.getType()))
                    cls = FollowItemBundle.class;
                else if (MessageType.process_collection.name().equals(message.getType()) || MessageType.process_collection_notice.name().equals(message.getType()))
                    cls = CollectionBundle.class;
                else if (MessageType.behavior_review.name().equals(message.getType()))
                    cls = BehaviorReviewBundle.class;
                else
                    return message;
                // The cast to MessageBundle holds because every class chosen above extends it.
                message.setMost_recent_message((MessageBundle) context.deserialize(jObj, cls));
            }

            return message;
        }

    }

    /**
     * The common base that lets most_recent_message hold any bundle kind; it carries no fields of
     * its own.
     */
    public static class MessageBundle implements Serializable {
        private static final long serialVersionUID = 3603042292502196501L;
    }

    /**
     * Holds the id and source shared by process-style bundles, with source compared against the
     * SOURCE_* codes. Because it is abstract and package-private, it is reached only through its
     * subclasses.
     */
    static abstract class ProcessBundle extends MessageBundle {
        public long id;
        public int source;
        public static final int SOURCE_INVITE = 1;
        public static final int SOURCE_REOPEN = 2;
        public static final int SOURCE_JOIN = 3;
        public static final int SOURCE_COMMENT = 5;
        public static final int SOURCE_PASS = 6;
        public static final int SOURCE_REFUSE = 7;
        public static final int SOURCE_CLOSE = 8;
        public static final int SOURCE_RETURN = 9;
    }

    /**
     * Chosen for review messages whose bundle has no source key; getReviewID reads review_id from
     * it.
     */
    public static class ReviewBundle extends MessageBundle {
        private static final long serialVersionUID = -2901299141437398836L;
        public long review_id;
        public boolean is_review_invitation;
        public String reviewer_full_name;
        public String review_name;
        public String content;
        public String review_due_time;
        public boolean is_voice;
    }

    /**
     * Chosen for review messages whose bundle carries source; it is also the base of
     * BehaviorReviewBundle.
     */
    public static class ReviewProcessBundle extends ProcessBundle {
        private static final long serialVersionUID = -8673901993622762092L;
        public String content;
        public long review_id;
        public String reviewer_full_name;
        public String review_name;
        public boolean is_voice;
    }

    /**
     * Decoded for share_link messages. Its source codes are a separate set from ProcessBundle's,
     * although 1 and 2 share names.
     */
    public static class ShareItemBundle extends MessageBundle {
        private static final long serialVersionUID = -1360101402687965756L;
        public long id;
        public long share_link_id;
        public String sender_full_name;
        public String item_type;
        public String item_name;
        public String unique_name;
        public String description;
        public int source;
        public static final int SOURCE_INVITE = 1;
        public static final int SOURCE_REOPEN = 2;
        public static final int SOURCE_UPDATE = 4;
    }
}
