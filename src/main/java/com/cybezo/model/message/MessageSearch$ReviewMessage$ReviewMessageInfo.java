package com.cybezo.model.message;

public class MessageSearch$ReviewMessage$ReviewMessageInfo {
    public String id;
    public long review_id;
    public long msg_user_id;
    public int message_review_info_index;
    public String doc_type;
    public long review_info_due_time;
    public long message_id;
    public String updated;
    public String review_info_description;
    public String review_info_name;
}
