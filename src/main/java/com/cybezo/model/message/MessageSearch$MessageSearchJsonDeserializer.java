package com.cybezo.model.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class MessageSearch$MessageSearchJsonDeserializer implements JsonDeserializer<MessageSearch$BaseMessage> {

    // Picks the concrete message class from the "type" field; unknown types yield null
    @Override
    public MessageSearch$BaseMessage deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        final JsonObject object = jsonElement.getAsJsonObject();
        if (object.has("type")) {
            final String typeStr = object.get("type").getAsString();
            Class<?> cls = null;
            if (MessageType.review.name().equals(typeStr)) {
                cls = MessageSearch$ReviewProcessMessage.class;
            } else if (MessageType.share_link.name().equals(typeStr)) {
                cls = MessageSearch$ShareMessage.class;
            } else if (MessageType.comment.name().equals(typeStr)) {
                cls = MessageSearch$CommentMessage.class;
            } else if (MessageType.collab.name().equals(typeStr)) {
                cls = MessageSearch$CollabMessage.class;
            } else if (MessageType.process_collection.name().equals(typeStr) || MessageType.process_collection_notice.name().equals(typeStr)) {
                cls = MessageSearch$CollectionMessage.class;
            } else if (MessageType.behavior_review.name().equals(typeStr)) {
                cls = MessageSearch$BehaviorReviewMessage.class;
            }
            return cls == null ? null : jsonDeserializationContext.<MessageSearch$BaseMessage>deserialize(jsonElement, cls);
        }
        return null;
    }
}
