package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewProcess

/**
 * View listing the reviews of an item, page by page.
 */
interface IReviewListView {
    fun showReviews(count: Int, info: List<ReviewProcess>)

    fun appendReviews(count: Int, info: List<ReviewProcess>)
}
