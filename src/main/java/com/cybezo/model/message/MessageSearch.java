/*
 * Models search results of the message list: each subclass of BaseMessage is one message kind,
 * with field names that mirror the JSON keys, such as "type" and "unread_count".
 * MessageSearchJsonDeserializer reads an element's "type" string, picks the matching subclass and
 * hands the element back to the Gson context to fill that subclass. The same string later drives
 * getMessageType, which maps it to a MessageType constant. Each subclass says which of its own
 * fields is the message id, and each carries a most_recent_message bundle of the matching Message
 * type.
 */
package com.cybezo.model.message;

import com.cybezo.model.user.User;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Type;
import java.util.List;

public class MessageSearch {

    /**
     * Holds the fields shared by every message kind; modified_at is private, so it can only be
     * read through getModified_at, which CollabMessage replaces.
     */
    public static abstract class BaseMessage implements IMessageBean {
        public String type;
        public int unread_count;
        public boolean important;
        private long modified_at;

        @Override
        public MessageType getMessageType() {
            // Enum.valueOf throws IllegalArgumentException for a string with no matching constant
            // and NullPointerException for null. It therefore needs a type such as the ones
            // MessageSearchJsonDeserializer accepted.
            return MessageType.valueOf(type);
        }

        public long getModified_at() {
            return modified_at;
        }

        @Override
        public int getUnReadCount() {
            return unread_count;
        }

        @Override
        public void setUnReadCount(int unReadCount) {
            // Changes only this in-memory copy; the object keeps no link back to its JSON source.
            unread_count = unReadCount;
        }
    }

    public static class BehaviorReviewMessage extends BaseMessage {
        public long id;
        public BehaviorReviewMessage.Hint message_behavior_review;
        public long review_id;
        public Message.BehaviorReviewBundle most_recent_message;

        @Override
        public long getMessageId() {
            // The id here is the numeric id field; this is unlike CollabMessage and ShareMessage,
            // whose id is a String.
            return id;
        }

        public static class Hint {
            public String review_info_name;
            public String review_info_serial_number_s;
            public String review_info_user_name_ik;
        }
    }

    /**
     * Here id is a String, so the numeric message_id serves as the message id instead.
     */
    public static class CollabMessage extends BaseMessage {
        public String id;
        public String message_collab_item_name;
        public long message_id;
        public String doc_type;
        public long message_collab_id;
        public long msg_user_id;
        public String message_collab_invitation_message;
        public String message_collab_sender_name;
        public String message_collab_group_name;
        public int message_collab_index;
        public long updated;
        public Message.CollabItemBundle most_recent_message;

        @Override
        public long getMessageId() {
            return message_id;
        }

        public long getChildMessageId() {
            // Widens the int index to long unchanged, e.g. an index of 3 is returned as 3L.
            return message_collab_index;
        }

        /**
         * Collab messages take their time from updated, not from the inherited modified_at, so a
         * modified_at key in collab JSON never reaches this getter.
         */
        @Override
        public long getModified_at() {
            return updated;
        }

    }

    public static class CollectionMessage extends BaseMessage {
        public long id;
        public CollectionMessage.CollectionHint message_process_collection;
        public Message.CollectionBundle most_recent_message;

        @Override
        public long getMessageId() {
            return id;
        }


        public static class CollectionHint {
            public String message_process_serial_number_s;
            public String message_process_description_ik;
            public String message_process_name_ik;
            public String message_process_user_name_ik;
        }
    }

    public static class CommentMessage extends BaseMessage {
        public long id;
        public String item_name;
        public String typed_item_id;
        public List<CommentMessage.CommentMessageReply> message_comments;
        public Message.CommentBundle most_recent_message;

        @Override
        public long getMessageId() {
            return id;
        }

        public static class CommentMessageReply {
            public boolean include_current_user;
            public long msg_user_id;
            public String doc_type;
            public long message_comment_id;
            public String message_comment_user_public_name;
            public long message_comment_index;
            public String updated;
            public String message_comment_typed_item_id;
            public String id;
            public String message_comment_item_name;
            public String user_full_name;
            public String message_comment_content;
            public long message_id;
            public boolean message_comment_is_voice;
            public long message_comment_voice_length;
        }
    }

    /**
     * Dispatches on the "type" key to a concrete BaseMessage subclass; anything it cannot place
     * becomes a null entry, which callers of the result must skip.
     */
    public static class MessageSearchJsonDeserializer implements JsonDeserializer<BaseMessage> {

        // Picks the concrete message class from the "type" field; unknown types yield null
        @Override
        public BaseMessage deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            // Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
            // object, e.g. an array or a bare string.
            final JsonObject object = jsonElement.getAsJsonObject();
            if (object.has("type")) {
                final String typeStr = object.get("type").getAsString();
                Class<?> cls = null;
                // The "review" type maps to ReviewProcessMessage; ReviewMessage is not one of the
                // classes chosen here.
                if (MessageType.review.name().equals(typeStr)) {
                    cls = ReviewProcessMessage.class;
                } else if (MessageType.share_link.name().equals(typeStr)) {
                    cls = ShareMessage.class;
                } else if (MessageType.comment.name().equals(typeStr)) {
                    cls = CommentMessage.class;
                } else if (MessageType.collab.name().equals(typeStr)) {
                    cls = CollabMessage.class;
                } else if (MessageType.process_collection.name().equals(typeStr) || MessageType.process_collection_notice.name().equals(typeStr)) {
                    cls = CollectionMessage.class;
                } else if (MessageType.behavior_review.name().equals(typeStr)) {
                    cls = BehaviorReviewMessage.class;
                }
                // Deserializing against the chosen subclass makes Gson fill that subclass's own
                // fields. The "all" and "follow" types, and any other unmatched string, fall
                // through with cls still null and return null.
                return cls == null ? null : jsonDeserializationContext.<BaseMessage>deserialize(jsonElement, cls);
            }
            // An object without a "type" key is also dropped as null.
            return null;
        }
    }

    public static class ReviewMessage extends BaseMessage {
        public long id;
        public long review_id;
        public String name;
        /**
         * Boxed, so it stays null when the key is missing or null, while the primitive long fields
         * default to 0.
         */
        public Long due_time;
        public long created_at;
        public boolean is_complete;
        public String description;
        public boolean need_sign;
        public List<ReviewMessage.ReviewMessageComment> message_review_comment;
        public List<ReviewMessage.ReviewMessageInfo> message_review_info;
        public List<ReviewMessage.ReviewMessageItem> message_review_item;
        public List<ReviewMessage.ReviewMessageUser> message_review_user;
        public User inviter;
        public Message.ReviewBundle most_recent_message;

        @Override
        public long getMessageId() {
            return id;
        }

        public static class ReviewMessageComment {
            public String id;
            public long review_id;
            public boolean include_current_user;
            public long msg_user_id;
            public String review_comment_user_name;
            public String review_comment_content;
            public String doc_type;
            public String review_comment_with_mentioned_users;
            public String review_comment_index;
            public long message_id;
            public String updated;
            public String review_comment_user_id;
        }

        public static class ReviewMessageInfo {
            public String id;
            public long review_id;
            public long msg_user_id;
            public int message_review_info_index;
            public String doc_type;
            public long review_info_due_time;
            public long message_id;
            public String updated;
            public String review_info_description;
            public String review_info_name;
        }

        public static class ReviewMessageItem {
            public String id;
            public long review_id;
            public long review_item_id;
            public long msg_user_id;
            public String doc_type;
            public int message_review_item_index;
            public String review_item_name;
            public String updated;
            public String review_item_type;
            public long message_id;
        }

        public static class ReviewMessageUser {
            public String id;
            public long review_id;
            public String doc_type;
            public String review_user_name;
            public long review_user_id;
            public long msg_user_id;
            public long message_id;
            public int review_user_index;
            public int review_user_sender;
            public String updated;
        }
    }

    public static class ReviewProcessMessage extends BaseMessage {
        public long id;
        public ReviewProcessMessage.Hint message_review;
        public long review_id;
        public Message.ReviewProcessBundle most_recent_message;

        @Override
        public long getMessageId() {
            return id;
        }

        public static class Hint {
            public String review_info_name;
            public String review_info_serial_number_s;
            public String review_info_user_name_ik;
            /**
             * Still present so the JSON key keeps binding; review_info_name and
             * review_info_description carry the review's text.
             */
            @Deprecated
            public List<String> review_item_names;
            public String review_info_description;
        }
    }

    public static class ShareMessage extends BaseMessage {
        public long message_share_link_index;
        public long message_share_link_id;
        public String doc_type;
        public long message_id;
        public String id;
        public String message_share_link_item_name;
        public String message_share_link_description;
        public String message_share_link_typed_item_id;
        public String message_share_link_sender_name;
        public long msg_user_id;

        public Message.ShareItemBundle most_recent_message;

        @Override
        public long getMessageId() {
            // Returns the numeric message_id, because id in this class is a String.
            return message_id;
        }
    }
}
