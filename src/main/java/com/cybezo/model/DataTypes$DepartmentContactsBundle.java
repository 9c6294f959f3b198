package com.cybezo.model;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.ArrayList;

public  class DataTypes$DepartmentContactsBundle implements Serializable {
    public int page_number;
    public int total_count;
    public int page_count;
    public boolean has_more;
    public boolean success;
    public ArrayList<Contact> users;

    public DataTypes$DepartmentContactsBundle() {
    }
}
