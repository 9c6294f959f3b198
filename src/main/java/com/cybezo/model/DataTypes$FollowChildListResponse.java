package com.cybezo.model;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.Message$FollowItemBundle;

import java.util.List;

public  class DataTypes$FollowChildListResponse extends DataTypes$SimpleResponse {
    public Message message;
    public List<Message$FollowItemBundle> child_messages;
    public int page_count;
    public int page_number;
    public int total_message_count;
}
