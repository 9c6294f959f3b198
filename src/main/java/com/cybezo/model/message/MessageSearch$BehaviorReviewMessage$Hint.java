package com.cybezo.model.message;

public class MessageSearch$BehaviorReviewMessage$Hint {
    public String review_info_name;
    public String review_info_serial_number_s;
    public String review_info_user_name_ik;
}
