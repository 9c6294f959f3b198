package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A reviewer of a node: what they did ({@code action}, -1 before the node is reached) and when.
 */
public class ReviewActor implements Serializable {
    public Contact user;
    public int action = -1;
    public long finished;
    public boolean is_complete;

    public static List<ReviewActor> from(List<Contact> users) {
        List<ReviewActor> actors = new ArrayList<>();
        for (Contact user : users) {
            ReviewActor actor = new ReviewActor();
            actor.user = user;
            actors.add(actor);
        }
        return actors;
    }
}
