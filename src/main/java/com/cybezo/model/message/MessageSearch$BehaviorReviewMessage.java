package com.cybezo.model.message;

public class MessageSearch$BehaviorReviewMessage extends MessageSearch$BaseMessage {
    public long id;
    public MessageSearch$BehaviorReviewMessage$Hint message_behavior_review;
    public long review_id;
    public Message$BehaviorReviewBundle most_recent_message;

    @Override
    public long getMessageId() {
        return id;
    }
}
