package com.cybezo.model.message;

public abstract class MessageSearch$BaseMessage implements IMessageBean {
    public String type;
    public int unread_count;
    public boolean important;
    private long modified_at;

    @Override
    public MessageType getMessageType() {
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
        unread_count = unReadCount;
    }
}
