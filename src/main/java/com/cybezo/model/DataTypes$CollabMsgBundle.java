package com.cybezo.model;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.Message$CollabItemBundle;

import java.io.Serializable;
import java.util.List;

public  class DataTypes$CollabMsgBundle implements Serializable {
    public Message message;
    public List<Message$CollabItemBundle> child_messages;
    public int total_message_count;
    public int page_number;
    public int page_count;
    public boolean success;
}
