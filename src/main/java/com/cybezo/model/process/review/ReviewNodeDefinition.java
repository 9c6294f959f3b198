package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A node still ahead in a review: its position and reviewers.
 */
public class ReviewNodeDefinition extends BaseReviewNode {
    public List<Contact> users;

    public ReviewNodeDefinition(int type, List<Contact> users) {
        this.type = type;
        this.users = new ArrayList<>(users);
    }
}
