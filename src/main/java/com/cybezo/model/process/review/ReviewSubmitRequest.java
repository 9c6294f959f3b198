package com.cybezo.model.process.review;

import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * What is sent to start a review or to commit it again: only the parts that are set.
 */
public class ReviewSubmitRequest {
    public long review_id;
    public String name;
    public String description;
    public List<ItemVersion> item_versions;
    public List<ReviewNodeDefinition> tasks;
    public List<Long> visitors;

    /**
     * A file and the version of it to review.
     */
    public static class ItemVersion {
        public long id;
        public int version;

        ItemVersion(long id, int version) {
            this.id = id;
            this.version = version;
        }
    }

    public static class Builder {
        private final ReviewSubmitRequest request = new ReviewSubmitRequest();

        public Builder reviewId(long reviewId) {
            request.review_id = reviewId;
            return this;
        }

        public Builder name(String name) {
            request.name = name;
            return this;
        }

        public Builder description(String description) {
            request.description = description;
            return this;
        }

        public Builder itemVersions(List<ReviewFileItem> items) {
            if (items != null) {
                request.item_versions = new ArrayList<>();
                for (ReviewFileItem item : items) {
                    request.item_versions.add(new ItemVersion(item.source_item_id, item.version));
                }
            }
            return this;
        }

        public Builder tasks(List<ReviewNodeDefinition> tasks) {
            request.tasks = tasks;
            return this;
        }

        public Builder visitors(List<Contact> visitors) {
            if (visitors != null) {
                request.visitors = new ArrayList<>();
                for (Contact visitor : visitors) {
                    request.visitors.add(visitor.getId());
                }
            }
            return this;
        }

        public ReviewSubmitRequest build() {
            return request;
        }
    }
}
