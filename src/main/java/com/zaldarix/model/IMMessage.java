/*
 * Plain holder for one chat message: the chat and sender ids, the creation time, the text, the
 * read flag, the role and type, and any attached upload. Fields are filled through setters, and
 * only created, message, role and type can be read back.
 */
package com.zaldarix.model;

/**
 * 即时交谈消息
 */
public class IMMessage {
    private int chatId;
    private long created;
    private int id;
    private String message;
    private String name;
    private boolean read;
    private String role;
    /**
     * A string type, set separately from messageType; nothing here keeps the two in step.
     */
    private String type;
    private int userId;
    private int status;
    private String value;
    private boolean com;
    /**
     * Stored apart from upload, and the two are set independently.
     */
    private int uploadId;
    private Upload upload;
    /**
     * The enum form of the message kind, set by whoever builds the message.
     */
    private MessageType messageType;

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCom(boolean com) {
        this.com = com;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
