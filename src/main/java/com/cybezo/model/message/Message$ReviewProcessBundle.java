package com.cybezo.model.message;

public class Message$ReviewProcessBundle extends Message$ProcessBundle {
    private static final long serialVersionUID = -8673901993622762092L;
    public String content;
    public long review_id;
    public String reviewer_full_name;
    public String review_name;
    public boolean is_voice;
}
