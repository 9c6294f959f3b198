package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.util.List;

/**
 * A node still ahead in a review: its position and reviewers.
 */
public class ReviewNodeDefinition extends BaseReviewNode {
    public List<Contact> users;

    public ReviewNodeDefinition(int definition_sort, List<Contact> users) {
        this.definition_sort = definition_sort;
        this.users = users;
    }
}
