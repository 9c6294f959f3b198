package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A node the review has reached, with what each of its reviewers did.
 */
public class ReviewNodeInfo extends BaseReviewNode {
    public long id;
    public int action;
    public boolean is_complete;
    public List<ReviewActor> review_users;
    public ReviewNodeInfo return_review_info;

    /** The review's recent node and the same node in its history come as two objects: one node is one id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ReviewNodeInfo && ((ReviewNodeInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    public ReviewNodeDefinition convertToDefinition() {
        List<Contact> users = new ArrayList<>();
        for (ReviewActor actor : review_users) {
            users.add(actor.user);
        }
        ReviewNodeDefinition definition = new ReviewNodeDefinition(type, users);
        definition.definition_sort = definition_sort;
        return definition;
    }
}
