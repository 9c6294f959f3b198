package com.cybezo.model;

import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;

import java.util.List;
import java.util.Map;

public  class DataTypes$CollabEditResponse extends DataTypes$SimpleResponse {
    public List<Collaber> collab_users_info;
    public List<Contact> reduce_coowner_permission_users;
    Map<String, DataTypes$CollabEditResponse$RoleResponse> collab_roles;
}
