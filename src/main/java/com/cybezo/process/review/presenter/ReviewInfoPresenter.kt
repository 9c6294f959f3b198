/*
 * Loads a review's details, its comments and pages of its feed through a ReviewModelManager, then
 * pushes each result to views registered under string tags. Each get method hands TaskBuilder an
 * anonymous BaseProcessable. Its process calls the model, and its onResult, wrapped in
 * runWhenStarted, checks isSuccess. On success the data goes to every registered view of the
 * matching kind; otherwise showError receives the error. Details and feeds go to the info views
 * and comments go to the comment views, read from the maps only when the result is handled.
 */
package com.cybezo.process.review.presenter

import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.view.IReviewCommentView
import com.cybezo.process.review.view.IReviewInfoView
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam
import java.util.concurrent.ConcurrentHashMap

class ReviewInfoPresenter(pageInterface: BasePageInterface) : BaseEventPresenter(pageInterface) {
    /**
     * Info views keyed by tag. Adding with an existing tag replaces the earlier view, and
     * removeInfoView drops it so later results skip it. Because the map is concurrent, views can
     * be added or removed while a loop over its values runs.
     */
    private val infoViews = ConcurrentHashMap<String, IReviewInfoView>()
    /**
     * Comment views keyed by tag in the same way; only getReviewCommentList reads them.
     */
    private val commentViews = ConcurrentHashMap<String, IReviewCommentView>()
    /**
     * Shared by all three loaders, each passing the reviewId it was given.
     */
    val modelManager: ReviewModelManager = ReviewModelManager(ReviewModelImpl())

    fun addInfoView(tag: String, viewInterface: IReviewInfoView) {
        this.infoViews.put(tag, viewInterface)
    }

    fun removeInfoView(tag: String) {
        infoViews.remove(tag)
    }

    fun addCommentView(tag: String, iReviewCommentView: IReviewCommentView) {
        this.commentViews.put(tag, iReviewCommentView)
    }

    fun getReviewInfo(reviewId: Long) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.ReviewInfoResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ReviewInfoResponse> {
                return loadReviewInfo(param)
            }

            private fun loadReviewInfo(param: ProcessParam?): ResultBundle<DataTypes.ReviewInfoResponse> {
                return modelManager.loadReviewInfo(reviewId)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ReviewInfoResponse>) {
                runWhenStarted(Runnable {
                    // On failure showError is called once, not once per view. On success only
                    // response.process is used.
                    if (result.isSuccess) {
                        val response = result.data
                        val process = response.process
                        showReviewInfo(process)
                    } else {
                        showError((result.error))
                    }
                })
            }

        })
    }

    fun getReviewCommentList(reviewId: Long) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.ReviewInfoComments>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ReviewInfoComments> {
                return loadComments(param)
            }

            private fun loadComments(param: ProcessParam?): ResultBundle<DataTypes.ReviewInfoComments> {
                return modelManager.loadReviewComments(reviewId)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ReviewInfoComments>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        // If no comment views are registered, the loaded list is dropped without
                        // any call.
                        for (view in commentViews.values) {
                            view.showCommentList(response.review_comments)
                        }
                    } else {
                        showError((result.error))
                    }
                })
            }
        })
    }

    fun getReviewFeedList(reviewId: Long, pageNumber: Int) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.ReviewInfoFeeds>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ReviewInfoFeeds> {
                return loadFeeds(param)
            }

            private fun loadFeeds(param: ProcessParam?): ResultBundle<DataTypes.ReviewInfoFeeds> {
                return modelManager.loadReviewFeeds(reviewId, pageNumber)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ReviewInfoFeeds>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        // page_number and page_count come from the response, not from the
                        // requested pageNumber.
                        for (view in infoViews.values) {
                            view.showFeeds(response.feeds, response.page_number, response.page_count)
                        }
                    } else {
                        showError((result.error))
                    }
                })
            }
        })
    }

    /**
     * Sends the same ReviewProcess to every info view, in the map's iteration order, which follows
     * no tag order.
     */
    fun showReviewInfo(reviewProcess: ReviewProcess) {
        for (view in infoViews.values) {
            view.showProcess(reviewProcess)
        }
    }

}
