package com.cybezo.model;

import com.cybezo.model.item.BaseItem;

import java.io.Serializable;

public  class DataTypes$CollabInfo implements Serializable {
    public String invite_email;
    public long user_id;
    public String role;
    public BaseItem item;
    public long id;
    public long owner_enterprise_id;
    public String invite_token;
    public int accepted;
    public long  user_enterprise_id;
    public String owner_enterprise_name;
}
