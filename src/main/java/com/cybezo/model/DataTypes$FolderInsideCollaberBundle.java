package com.cybezo.model;

import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;

import java.util.List;

public  class DataTypes$FolderInsideCollaberBundle extends DataTypes$SimpleResponse {
    public List<Collaber> collab_users_info;
    public List<Contact> reduce_coowner_permission_users;
    public int accepted_collaborated_count;
    public List<User> accepted_collaborated_groups;
    public List<String> accepted_collaborated_list;
    public List<Contact> accepted_collaborated_users;
    public int invited_successed_count;
}
