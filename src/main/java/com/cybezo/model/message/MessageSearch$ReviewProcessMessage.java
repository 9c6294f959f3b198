package com.cybezo.model.message;

public class MessageSearch$ReviewProcessMessage extends MessageSearch$BaseMessage {
    public long id;
    public MessageSearch$ReviewProcessMessage$Hint message_review;
    public long review_id;
    public Message$ReviewProcessBundle most_recent_message;

    @Override
    public long getMessageId() {
        return id;
    }
}
