package com.cybezo.model.message;

public class Message$CommentBundle extends Message$MessageBundle {
    private static final long serialVersionUID = -18654956059762916L;
    public long id;
    public String item_name;
    public String content;
    public String user_full_name;
    public boolean is_voice;
}
