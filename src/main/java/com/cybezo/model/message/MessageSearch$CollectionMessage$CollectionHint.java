package com.cybezo.model.message;

public class MessageSearch$CollectionMessage$CollectionHint {
    public String message_process_serial_number_s;
    public String message_process_description_ik;
    public String message_process_name_ik;
    public String message_process_user_name_ik;
}
