package com.cybezo.model.message;

import java.util.List;

public class MessageSearch$ReviewProcessMessage$Hint {
    public String review_info_name;
    public String review_info_serial_number_s;
    public String review_info_user_name_ik;
    @Deprecated
    public List<String> review_item_names;
    public String review_info_description;
}
