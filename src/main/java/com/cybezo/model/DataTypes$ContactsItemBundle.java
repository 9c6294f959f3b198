package com.cybezo.model;

import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public  class DataTypes$ContactsItemBundle implements ISearchResult, Serializable {
    public int page_number;
    public int contacts_count;
    public int page_count;
    public ArrayList<Contact> contacts;
    public ArrayList<Group> groups;
    public ArrayList<Department> departments;
    public boolean has_more;
    public String keywords;

    public DataTypes$ContactsItemBundle() {
        this.contacts_count = 0;
    }

    public DataTypes$ContactsItemBundle(ArrayList<Contact> contacts) {
        this.contacts_count = contacts.size();
        this.contacts = contacts;
    }

    public ArrayList<Contact> getContactsList() {
        ArrayList<Contact> contacts = new ArrayList();
        if (this.contacts != null) {
            contacts.addAll(this.contacts);
        }

        return contacts;
    }

    public void removeContact(Contact contact) {
        this.contacts.remove(contact);
        --this.contacts_count;
    }

    public void removeContact(Group group) {
        this.groups.remove(group);
        --this.contacts_count;
    }

    public boolean isEmpty() {
        return this.contacts == null && this.groups == null;
    }

    public int pageNumber() {
        return this.page_number;
    }

    public int pageCount() {
        return this.page_count;
    }

    public String keywords() {
        return this.keywords;
    }

    public List getData() {
        List list = new ArrayList();
        if (this.contacts != null) {
            list.addAll(this.contacts);
        }

        if (this.groups != null) {
            list.addAll(this.groups);
        }

        if (this.departments != null) {
            list.addAll(this.departments);
        }

        return list;
    }
}
