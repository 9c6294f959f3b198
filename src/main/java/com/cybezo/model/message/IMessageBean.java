/*
 * A message's type, id and unread count; only the count can be changed.
 */
package com.cybezo.model.message;

public interface IMessageBean {

    MessageType getMessageType();

    long getMessageId();

    int getUnReadCount();

    void setUnReadCount(int unReadCount);
}
