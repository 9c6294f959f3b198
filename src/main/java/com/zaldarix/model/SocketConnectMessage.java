/*
 * Holder filled by setters only; CancelQueueListener sets just the status before posting it.
 */
package com.zaldarix.model;

/**
 * 发往聊天服务的消息, status 为消息类别, object 为其内容
 */
public class SocketConnectMessage {
    private int status;
    private String object;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
