/*
 * Holds a chat agent's display name, numeric id, name and status, and exposes setters only.
 */
package com.zaldarix.model;

public class Agent {
    private String displayName;
    private int id;
    private String name;
    private String status;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
