/*
 * Turns review-file requests into ResultBundle values, so callers get a response or a network
 * error as data instead of a thrown NetworkException. Three loaders delegate to the injected
 * ReviewFileModelImpl, while loadFile calls NetEngine with FileFolderApi directly. Every loader
 * creates an empty bundle, sets data on success or error on a NetworkException, and returns it.
 */
package com.cybezo.process.review.model

import com.cybezo.api.FileFolderApi
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine

/**
 * 管理审阅文件相关接口
 */
class ReviewFileModelManager(reviewFileModelImpl: ReviewFileModelImpl) {
    /**
     * Set from the constructor argument, and every loader except loadFile routes through it.
     */
    private var model: ReviewFileModelImpl = reviewFileModelImpl

    fun loadReviewFiles(reviewId: Long): ResultBundle<DataTypes.ReviewFileListResponse> {
        val bundle = ResultBundle<DataTypes.ReviewFileListResponse>()
        try {
            bundle.data = model.fetchReviewFiles(reviewId)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    fun loadReviewFileHistory(reviewId: Long, fileId: Long): ResultBundle<DataTypes.ReviewFileHistoryListResponse> {
        val bundle = ResultBundle<DataTypes.ReviewFileHistoryListResponse>()
        try {
            bundle.data = model.fetchFileHistory(reviewId, fileId)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    fun loadFileVersions(items: List<ReviewFileItem>): ResultBundle<DataTypes.FileVersionListResponse> {
        val bundle = ResultBundle<DataTypes.FileVersionListResponse>()
        try {
            bundle.data = model.fetchFileVersions(items)
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }

    fun loadFile(fileId: Long): ResultBundle<FileItem> {
        val bundle = ResultBundle<FileItem>()
        try {
            // Unlike the other loaders, this call skips ReviewFileModelImpl, so changes to that
            // class do not affect file-info loading.
            bundle.data = NetEngine.request(FileFolderApi.getFileInfo(fileId)).execute()
        } catch (e: NetworkException) {
            bundle.error = e
        }
        return bundle
    }
}
