package com.cybezo.model.message;

public class MessageSearch$ReviewMessage$ReviewMessageComment {
    public String id;
    public long review_id;
    public boolean include_current_user;
    public long msg_user_id;
    public String review_comment_user_name;
    public String review_comment_content;
    public String doc_type;
    public String review_comment_with_mentioned_users;
    public String review_comment_index;
    public long message_id;
    public String updated;
    public String review_comment_user_id;
}
