/*
 * Describes one ticket form field: a numeric id, name, title, type string and whether the end user
 * must fill it in. Values are assigned through setters; the class exposes no getters.
 */
package com.cyvelix.model;

public class TicketField {
    private int id;
    private String name;
    private boolean enduserRequired;
    private String title;
    private String type;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnduserRequired(boolean enduserRequired) {
        this.enduserRequired = enduserRequired;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
