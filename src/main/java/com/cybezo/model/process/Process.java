package com.cybezo.model.process;

import com.cybezo.model.user.User;

import java.io.Serializable;

/**
 * A process started on an item: a share link, a file collection, a review or an approval.
 */
public class Process implements Serializable {
    public long id;
    public String name;
    public String description;
    public String serial_number;
    public long created;
    public long expired;
    public boolean is_expired;
    public boolean is_closed;
    public boolean is_valid;
    public boolean is_anonymous;
    public User user;
    public Progress progress;

    /**
     * How many of the process's actors have done their part.
     */
    public static class Progress implements Serializable {
        public int finished_count;
        public int total_count;
    }
}
