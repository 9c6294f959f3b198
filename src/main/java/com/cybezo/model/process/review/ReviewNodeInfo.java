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
