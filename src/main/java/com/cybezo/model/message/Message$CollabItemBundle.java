package com.cybezo.model.message;

public class Message$CollabItemBundle extends Message$MessageBundle {
    private static final long serialVersionUID = 5716708417806534099L;
    public long id;
    public String collab_type;
    public String invitation_message;
    public long collab_id;
    public boolean is_external_folder;
    public int accepted;
    public String object_typed_id;
    public String item_typed_id;
    public String item_name;
    public String group_name;
    public int has_read;
    public long updated;
    public long created;

    public String sender_name;
}
