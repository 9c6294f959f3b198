package com.cybezo.model.message;

import java.util.List;

public class MessageSearch$CommentMessage extends MessageSearch$BaseMessage {
    public long id;
    public String item_name;
    public String typed_item_id;
    public List<MessageSearch$CommentMessage$CommentMessageReply> message_comments;
    public Message$CommentBundle most_recent_message;

    @Override
    public long getMessageId() {
        return id;
    }
}
