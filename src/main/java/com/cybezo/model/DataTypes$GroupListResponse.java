package com.cybezo.model;

import com.cybezo.model.user.Group;

import java.util.List;

public  class DataTypes$GroupListResponse extends DataTypes$SimpleResponse {
    public int total_count;
    public boolean has_more;
    public int page_number;
    public int page_count;
    public List<Group> groups;
}
