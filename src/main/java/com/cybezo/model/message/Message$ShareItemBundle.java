package com.cybezo.model.message;

public class Message$ShareItemBundle extends Message$MessageBundle {
    private static final long serialVersionUID = -1360101402687965756L;
    public long id;
    public long share_link_id;
    public String sender_full_name;
    public String item_type;
    public String item_name;
    public String unique_name;
    public String description;
    public int source;
    public static final int SOURCE_INVITE = 1;
    public static final int SOURCE_REOPEN = 2;
    public static final int SOURCE_UPDATE = 4;
}
