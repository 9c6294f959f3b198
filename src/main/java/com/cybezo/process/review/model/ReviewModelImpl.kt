/*
 * Maps each review operation onto one ReviewApi request and executes it through NetEngine,
 * returning the typed response unchanged. Decision calls pass a ReviewAction value, so one
 * endpoint serves several outcomes. Nothing here catches exceptions or checks arguments;
 * ReviewModelManager adds the error wrapping on top of these methods.
 */
package com.cybezo.process.review.model

import com.cybezo.api.ReviewApi
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.net.scene.NetEngine
import com.cybezo.process.review.common.ReviewAction

/**
 * 审阅相关网络请求
 */
class ReviewModelImpl {
    fun fetchReviewList(type: Int, item: BaseItem): DataTypes.ReviewListResponse {
        return NetEngine.request(ReviewApi.getReviewList(type, item)).execute()
    }

    fun fetchReviewInfo(reviewId: Long): DataTypes.ReviewInfoResponse {
        return NetEngine.request(ReviewApi.getReviewInfo(reviewId)).execute()
    }

    fun fetchReviewFeeds(reviewId: Long, type: Int): DataTypes.ReviewInfoFeeds {
        return NetEngine.request(ReviewApi.getReviewFeedList(reviewId, type)).execute()
    }

    fun sendBackReview(reviewId: Long, targetId: Long, comment: String): DataTypes.SimpleResponse {
        // Sending back goes to submitReviewAction with the Back value plus a targetId, and it is
        // the only action here that carries a target.
        return NetEngine.request(ReviewApi.submitReviewAction(reviewId, ReviewAction.Back.value, targetId, comment)).execute()
    }

    fun passReview(reviewId: Long, comment: String): DataTypes.SimpleResponse {
        // Shares submitReviewDecision with rejectReview, and the two differ only in the
        // ReviewAction value, Pass here and Reject there.
        return NetEngine.request(ReviewApi.submitReviewDecision(reviewId, ReviewAction.Pass.value, comment)).execute()
    }

    fun addReviewers(reviewId: Long, userIds: List<Long>): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.updateReviewActors(reviewId, userIds)).execute()
    }

    fun submitReview(request: ReviewSubmitRequest): DataTypes.SimpleResponse {
        // Starting a review maps to ReviewApi.startReview, while saveReview below maps to
        // ReviewApi.submitReview, so keep these two pairings apart when editing.
        return NetEngine.request(ReviewApi.startReview(request)).execute()
    }

    fun fetchReviewComments(reviewId: Long): DataTypes.ReviewInfoComments {
        return NetEngine.request(ReviewApi.getReviewComments(reviewId)).execute()
    }

    fun rejectReview(reviewId: Long, comment: String): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.submitReviewDecision(reviewId, ReviewAction.Reject.value, comment)).execute()
    }

    fun saveReview(request: ReviewSubmitRequest): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.submitReview(request)).execute()
    }

    fun withdrawReview(reviewId: Long): DataTypes.SimpleResponse {
        // Withdrawing maps to ReviewApi.closeReview and sends only the review id.
        return NetEngine.request(ReviewApi.closeReview(reviewId)).execute()
    }
}
