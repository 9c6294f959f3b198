/*
 * Declares the review comment screen's extra display calls on top of the comment view: review
 * details with their comments, reviewers, and an empty state.
 */
package com.cybezo.review.view;

import com.cybezo.file.comments.ICommentView;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;

import java.util.List;

public interface IReviewCommentView extends ICommentView {
    void showReviewInfo(DataTypes.ReviewInfoBundle simpleReview, List<Comment> comments);

    void showReviewers(List<User> reviewers);

    void showEmptyView();
}
