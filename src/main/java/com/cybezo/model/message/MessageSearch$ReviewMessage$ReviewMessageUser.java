package com.cybezo.model.message;

public class MessageSearch$ReviewMessage$ReviewMessageUser {
    public String id;
    public long review_id;
    public String doc_type;
    public String review_user_name;
    public long review_user_id;
    public long msg_user_id;
    public long message_id;
    public int review_user_index;
    public int review_user_sender;
    public String updated;
}
