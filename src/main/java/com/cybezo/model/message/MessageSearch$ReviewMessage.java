package com.cybezo.model.message;

import com.cybezo.model.user.User;

import java.util.List;

public class MessageSearch$ReviewMessage extends MessageSearch$BaseMessage {
    public long id;
    public long review_id;
    public String name;
    public Long due_time;
    public long created_at;
    public boolean is_complete;
    public String description;
    public boolean need_sign;
    public List<MessageSearch$ReviewMessage$ReviewMessageComment> message_review_comment;
    public List<MessageSearch$ReviewMessage$ReviewMessageInfo> message_review_info;
    public List<MessageSearch$ReviewMessage$ReviewMessageItem> message_review_item;
    public List<MessageSearch$ReviewMessage$ReviewMessageUser> message_review_user;
    public User inviter;
    public Message$ReviewBundle most_recent_message;

    @Override
    public long getMessageId() {
        return id;
    }
}
