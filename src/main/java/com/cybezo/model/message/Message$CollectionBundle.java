package com.cybezo.model.message;

public class Message$CollectionBundle extends Message$ProcessBundle {
    private static final long serialVersionUID = 5435340684329928562L;
    public String process_name;
    public String actor_name;
    public long message_id;
    public String process_user_name;
    public long process_id;
}
