/*
 * Wraps each ReviewModelImpl call in a ResultBundle, so callers receive the server response or a
 * NetworkException as a value rather than a thrown error. Every method follows the same three
 * steps: create an empty bundle, call the matching model method inside try, and record a caught
 * NetworkException as error. When the request returns or fails with a NetworkException, exactly
 * one of data or error is assigned; any other exception escapes to the caller.
 */
package com.cybezo.process.review.model

import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.net.NetworkException

/**
 * 统一管理审阅流程的网络请求
 */
class ReviewModelManager(reviewModelImpl: ReviewModelImpl) {
    /**
     * Supplied by the constructor; every method here delegates to it and adds no logic of its own.
     */
    private var model: ReviewModelImpl = reviewModelImpl

    /**
     * 发起审阅
     */
    fun submitReview(request: ReviewSubmitRequest): ResultBundle<DataTypes.SimpleResponse> {
        // A new bundle is created on every call, so repeated calls never share result state.
        val bundle = ResultBundle<DataTypes.SimpleResponse>()
        try {
            bundle.data = model.submitReview(request)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 保存审阅
     */
    fun saveReview(request: ReviewSubmitRequest): ResultBundle<DataTypes.SimpleResponse> {
        val bundle = ResultBundle<DataTypes.SimpleResponse>()
        try {
            // Saving takes the same ReviewSubmitRequest type as submitReview but reaches a
            // different model method.
            bundle.data = model.saveReview(request)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 撤回审阅
     */
    fun withdrawReview(reviewId: Long): ResultBundle<DataTypes.SimpleResponse> {
        val bundle = ResultBundle<DataTypes.SimpleResponse>()
        try {
            // If the withdraw request fails, error is set and data stays unassigned, so a caller
            // reading data without checking error finds no response.
            bundle.data = model.withdrawReview(reviewId)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 获取审阅列表
     */
    fun loadReviewList(type: Int, item: BaseItem): ResultBundle<DataTypes.ReviewListResponse> {
        val bundle = ResultBundle<DataTypes.ReviewListResponse>()
        try {
            // Both type and item are forwarded unchanged, and the model builds the list query from
            // them.
            bundle.data = model.fetchReviewList(type, item)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 获取审阅详情信息
     */
    fun loadReviewInfo(reviewId: Long): ResultBundle<DataTypes.ReviewInfoResponse> {
        val bundle = ResultBundle<DataTypes.ReviewInfoResponse>()
        try {
            // Detail, comments and feeds are separate requests, so a full review view needs
            // several calls that can each fail on their own.
            bundle.data = model.fetchReviewInfo(reviewId)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 获取评论列表
     */
    fun loadReviewComments(reviewId: Long): ResultBundle<DataTypes.ReviewInfoComments> {
        val bundle = ResultBundle<DataTypes.ReviewInfoComments>()
        try {
            bundle.data = model.fetchReviewComments(reviewId)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 获取审阅动态信息
     */
    fun loadReviewFeeds(reviewId: Long, type: Int): ResultBundle<DataTypes.ReviewInfoFeeds> {
        val bundle = ResultBundle<DataTypes.ReviewInfoFeeds>()
        try {
            // The type value is passed through as is, with no range check at this layer.
            bundle.data = model.fetchReviewFeeds(reviewId, type)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 驳回审阅
     */
    fun rejectReview(reviewId: Long, comment: String): ResultBundle<DataTypes.SimpleResponse> {
        val bundle = ResultBundle<DataTypes.SimpleResponse>()
        try {
            // The comment is forwarded unchanged, and this layer does no validation on it.
            bundle.data = model.rejectReview(reviewId, comment)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 审阅通过
     */
    fun passReview(reviewId: Long, comment: String): ResultBundle<DataTypes.SimpleResponse> {
        val bundle = ResultBundle<DataTypes.SimpleResponse>()
        try {
            // Pass and reject reach the same decision endpoint, and only the action value chosen
            // in ReviewModelImpl differs.
            bundle.data = model.passReview(reviewId, comment)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 打回审阅
     */
    fun sendBackReview(reviewId: Long, targetId: Long, comment: String): ResultBundle<DataTypes.SimpleResponse> {
        val bundle = ResultBundle<DataTypes.SimpleResponse>()
        try {
            // The targetId is forwarded with the comment, and this is the only decision call here
            // that names a target.
            bundle.data = model.sendBackReview(reviewId, targetId, comment)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    /**
     * 添加审阅人
     */
    fun addReviewers(reviewId: Long, userIds: List<Long>): ResultBundle<DataTypes.SimpleResponse> {
        val bundle = ResultBundle<DataTypes.SimpleResponse>()
        try {
            // The userIds list is passed on as given, and duplicates or an empty list are not
            // filtered here.
            bundle.data = model.addReviewers(reviewId, userIds)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }
}
