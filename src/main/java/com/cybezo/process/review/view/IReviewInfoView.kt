package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess

/**
 * View showing review info and its feeds.
 */
interface IReviewInfoView {
    /**
     * Default bodies are empty; implementers override only what they show.
     */
    fun showFeeds(feeds: List<ReviewFeed>, offset: Int, total: Int) {}
    fun showProcess(reviewProcess: ReviewProcess) {}
}
