package com.cybezo.model.message;

public class MessageSearch$CollectionMessage extends MessageSearch$BaseMessage {
    public long id;
    public MessageSearch$CollectionMessage$CollectionHint message_process_collection;
    public Message$CollectionBundle most_recent_message;

    @Override
    public long getMessageId() {
        return id;
    }

}
