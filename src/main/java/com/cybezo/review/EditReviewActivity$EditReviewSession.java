/*
 * Captures one save attempt by comparing the review as opened with the edited copy, and exposes
 * the values the edit request needs. The constructor computes the reviewer diff once, so reviewer
 * changes made to updatedInfo afterwards do not reach the id arrays. The getters report the name
 * only when it differs, the id of the updated review, and the due time as either a formatted day
 * or never_expire.
 */
package com.cybezo.review;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;

class EditReviewActivity$EditReviewSession implements Serializable {
    Long[] addedReviewerIds;
    Long[] removedReviewerIds;
    final EditReviewActivity activity;
    DataTypes.ReviewInfoBundle originalInfo;
    DataTypes.ReviewInfoBundle updatedInfo;

    public EditReviewActivity$EditReviewSession(EditReviewActivity activity, DataTypes.ReviewInfoBundle originalInfo, DataTypes.ReviewInfoBundle updatedInfo) {
        this.activity = activity;
        this.originalInfo = originalInfo;
        this.updatedInfo = updatedInfo;
        this.diffReviewers();
    }

    /**
     * Reviewers in the original list but not the updated one are removed, and the reverse are
     * added, judged by Contact equality through contains. For original {A, B} and updated {B, C},
     * removed holds A's id and added holds C's id. A null reviewer array counts as an empty list,
     * and either result array stays null rather than empty when it has no ids.
     */
    private boolean diffReviewers() {
        ArrayList<Contact> originalReviewers = new ArrayList<>();
        ArrayList<Contact> updatedReviewers = new ArrayList<>();
        if(this.originalInfo != null && this.originalInfo.reviewers != null) {
            originalReviewers.addAll(Arrays.asList(this.originalInfo.reviewers));
        }

        if(this.updatedInfo != null && this.updatedInfo.reviewers != null) {
            updatedReviewers.addAll(Arrays.asList(this.updatedInfo.reviewers));
        }

        ArrayList<Long> removedIds = new ArrayList<>();
        ArrayList<Long> addedIds = new ArrayList<>();
        for(Contact contact : originalReviewers) {
            if(!updatedReviewers.contains(contact)) {
                removedIds.add(Long.valueOf(contact.getId()));
            }
        }

        for(Contact contact : updatedReviewers) {
            if(!originalReviewers.contains(contact)) {
                addedIds.add(Long.valueOf(contact.getId()));
            }
        }

        this.removedReviewerIds = null;
        if(removedIds.size() > 0) {
            this.removedReviewerIds = new Long[removedIds.size()];
            this.removedReviewerIds = removedIds.toArray(this.removedReviewerIds);
        }

        this.addedReviewerIds = null;
        if(addedIds.size() > 0) {
            this.addedReviewerIds = new Long[addedIds.size()];
            this.addedReviewerIds = addedIds.toArray(this.addedReviewerIds);
        }

        return false;
    }

    public String getChangedName() {
        // Returns the new name only when updatedInfo has one that differs from the original; a
        // null or unchanged name yields null.
        if(this.updatedInfo.name != null || this.originalInfo.name != null) {
            if(this.updatedInfo.name != null) {
                if(!this.updatedInfo.name.equals(this.originalInfo.name)) {
                    return this.updatedInfo.name;
                }
            }

            return null;
        }

        return null;
    }

    public long getReviewId() {
        return this.updatedInfo.id;
    }

    public String getDueTimeString() {
        // A zero or negative due time means the review has no deadline.
        if(this.updatedInfo.due_time <= 0) {
            return "never_expire";
        }

        return new DateTime(this.updatedInfo.due_time * 1000).toString(TimeUtils.getDateFormat());
    }

    public Long[] getAddedReviewerIds() {
        return this.addedReviewerIds;
    }

    public Long[] getRemovedReviewerIds() {
        return this.removedReviewerIds;
    }
}
