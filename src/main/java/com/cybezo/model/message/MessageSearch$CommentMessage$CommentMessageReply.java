package com.cybezo.model.message;

public class MessageSearch$CommentMessage$CommentMessageReply {
    public boolean include_current_user;
    public long msg_user_id;
    public String doc_type;
    public long message_comment_id;
    public String message_comment_user_public_name;
    public long message_comment_index;
    public String updated;
    public String message_comment_typed_item_id;
    public String id;
    public String message_comment_item_name;
    public String user_full_name;
    public String message_comment_content;
    public long message_id;
    public boolean message_comment_is_voice;
    public long message_comment_voice_length;
}
