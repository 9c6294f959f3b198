package com.cybezo.model;

import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;

public  class DataTypes$CreateCommentResponse extends Comment implements Serializable {
    public ArrayList<User> filtered_out_message_receivers;
    public ArrayList<Group> filtered_out_message_groups;

    public DataTypes$CreateCommentResponse() {
    }

    public boolean hasAccessException() {
        return this.filtered_out_message_receivers != null || this.filtered_out_message_groups != null;
    }
}
