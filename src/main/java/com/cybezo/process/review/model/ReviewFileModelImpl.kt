/*
 * Issues three review-file requests through NetEngine; each method builds the request from a
 * ReviewApi factory and returns the typed response that execute() yields, so the caller waits for
 * the result. No exception is caught here, and ReviewFileModelManager wraps these calls into
 * ResultBundle values.
 */
package com.cybezo.process.review.model

import com.cybezo.api.ReviewApi
import com.cybezo.model.DataTypes
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.net.scene.NetEngine

/**
 * 审阅文件相关网络请求
 */
class ReviewFileModelImpl {
    fun fetchFileVersions(items: List<ReviewFileItem>): DataTypes.FileVersionListResponse {
        return NetEngine.request(ReviewApi.getFileVersions(items)).execute()
    }

    fun fetchFileHistory(reviewId: Long, fileId: Long): DataTypes.ReviewFileHistoryListResponse {
        return NetEngine.request(ReviewApi.getReviewFileHistory(reviewId, fileId)).execute()
    }

    fun fetchReviewFiles(reviewId: Long): DataTypes.ReviewFileListResponse {
        return NetEngine.request(ReviewApi.getAllReviewFiles(reviewId)).execute()
    }
}
