package com.cybezo.model.message;

public class MessageSearch$ShareMessage extends MessageSearch$BaseMessage {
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

    public Message$ShareItemBundle most_recent_message;

    @Override
    public long getMessageId() {
        return message_id;
    }
}
