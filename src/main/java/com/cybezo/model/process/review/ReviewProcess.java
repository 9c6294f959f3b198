package com.cybezo.model.process.review;

import com.cybezo.model.process.Process;
import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * A document review: its files pass through the nodes of {@code review.process_definition_history}.
 */
public class ReviewProcess extends Process {
    public Review review;
    public List<Contact> visitors;

    public static class Review implements Serializable {
        public long id;
        public List<BaseReviewNode> process_definition_history;
        public ReviewNodeInfo recent_review_info;
    }
}
