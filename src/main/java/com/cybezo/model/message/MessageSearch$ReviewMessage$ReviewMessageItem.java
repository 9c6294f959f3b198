package com.cybezo.model.message;

public class MessageSearch$ReviewMessage$ReviewMessageItem {
    public String id;
    public long review_id;
    public long review_item_id;
    public long msg_user_id;
    public String doc_type;
    public int message_review_item_index;
    public String review_item_name;
    public String updated;
    public String review_item_type;
    public long message_id;
}
