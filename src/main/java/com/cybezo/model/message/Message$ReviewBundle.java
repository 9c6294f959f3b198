package com.cybezo.model.message;

public class Message$ReviewBundle extends Message$MessageBundle {
    private static final long serialVersionUID = -2901299141437398836L;
    public long review_id;
    public boolean is_review_invitation;
    public String reviewer_full_name;
    public String review_name;
    public String content;
    public String review_due_time;
    public boolean is_voice;
}
