package com.cybezo.model.message;

public class MessageSearch$CollabMessage extends MessageSearch$BaseMessage {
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
    public Message$CollabItemBundle most_recent_message;

    @Override
    public long getMessageId() {
        return message_id;
    }

    public long getChildMessageId() {
        return message_collab_index;
    }

    @Override
    public long getModified_at() {
        return updated;
    }

}
