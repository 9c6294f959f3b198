package com.cybezo.model.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class Message$ItemJsonDeserializer implements JsonDeserializer<Message> {

    @Override
    public Message deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Message message = new Message();
        JsonObject jsonObj = json.n();
        if (jsonObj.a("id"))
            message.setId(jsonObj.b("id").f());
        if (jsonObj.a("modified_at"))
            message.setModified_at(jsonObj.b("modified_at").f());
        if (jsonObj.a("type"))
            message.setType(jsonObj.b("type").c());

        if (jsonObj.a("object_typed_id")) {
            JsonElement object_typed_id = jsonObj.b("object_typed_id");
            if (object_typed_id != null && !object_typed_id.m())
                message.setObject_typed_id(object_typed_id.c());
        }
        if (jsonObj.a("unread_count"))
            message.setUnread_count(jsonObj.b("unread_count").g());
        if (jsonObj.a("additional_info"))
            message.setAdditional_info((Message$AdditionalInfo) context.a(jsonObj.b("additional_info"), Message$AdditionalInfo.class));

        if (jsonObj.a("message_content"))
            message.setMessage_content(jsonObj.b("message_content").c());
        if (jsonObj.a("include_current_user"))
            message.setInclude_current_user(jsonObj.b("include_current_user").i());
        if (jsonObj.a("most_recent_message")) {
            JsonObject jObj = jsonObj.b("most_recent_message").n();
            // Pick the bundle class from the message type; unknown types keep no bundle
            Class cls;
            if (MessageType.collab.name().equals(message.getType()))
                cls = Message$CollabItemBundle.class;
            else if (MessageType.share_link.name().equals(message.getType()))
                cls = Message$ShareItemBundle.class;
            else if (MessageType.comment.name().equals(message.getType()))
                cls = Message$CommentBundle.class;
            else if (MessageType.review.name().equals(message.getType()))
                cls = Message$ReviewProcessBundle.class;
            else if (MessageType.follow.name().equals(message.getType()))
                cls = Message$FollowItemBundle.class;
            else if (MessageType.process_collection.name().equals(message.getType()) || MessageType.process_collection_notice.name().equals(message.getType()))
                cls = Message$CollectionBundle.class;
            else if (MessageType.behavior_review.name().equals(message.getType()))
                cls = Message$BehaviorReviewBundle.class;
            else
                return message;
            message.setMost_recent_message((Message$MessageBundle) context.a(jObj, cls));
        }

        return message;
    }

}
