/*
 * Describes an uploaded attachment: id, name, type, URL, size and creation time. type is the only
 * value that can be read back.
 */
package com.zaldarix.model;

public class Upload {
    private int id;
    private String name;
    private String type;
    private String url;
    /**
     * An int, so sizes above 2,147,483,647 cannot be stored.
     */
    private int size;
    /**
     * An int here, while IMMessage.created is a long.
     */
    private int created;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCreated(int created) {
        this.created = created;
    }
}
