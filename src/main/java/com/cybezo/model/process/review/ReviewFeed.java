package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * An event of a review's history: who did which {@code action} and when.
 */
public class ReviewFeed implements Serializable {
    public int action;
    public long created_at;
    public Contact user;
    public ReviewInfo review_info;
    public ReviewNodeDefinition target_info;
    public VisitorInfo visitor_info;

    public static class ReviewInfo implements Serializable {
        public String name;
        public String description;
        public boolean definition_update;
        public List<ReviewFileItem> items;
    }

    public static class VisitorInfo implements Serializable {
        public List<Contact> add_visitors;
        public List<Contact> delete_visitors;
    }
}
