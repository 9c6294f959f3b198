package com.cybezo.process.review.view

import com.cybezo.model.Comment

/**
 * View showing the comments of a review.
 */
interface IReviewCommentView {
    fun showCommentList(reviewComments: List<Comment>)
}
