/*
 * Loads one page of reviews for a BaseItem through a ReviewModelManager and hands it to the single
 * IReviewListView given at construction. getReviewList runs the model call in a BaseProcessable
 * passed to TaskBuilder. Its onResult, wrapped in runWhenStarted, either shows or appends the
 * page, or passes the error to showError.
 */
package com.cybezo.process.review.presenter

import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.view.IReviewListView
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

class ReviewListPresenter(iReviewListView: IReviewListView, pageInterface: BasePageInterface) : BaseEventPresenter(pageInterface) {
    private val listView: IReviewListView = iReviewListView
    val modelManager: ReviewModelManager = ReviewModelManager(ReviewModelImpl())


    /**
     * Page numbers count from 1, and only page 1 replaces the list. For example, calling with 1
     * then 2 shows page 1's processes and then appends page 2's. Calling with 2 first appends to
     * whatever the view already holds.
     */
    fun getReviewList(pageNumber: Int, item: BaseItem) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.ReviewListResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ReviewListResponse> {
                return loadReviews(param)
            }

            private fun loadReviews(param: ProcessParam?): ResultBundle<DataTypes.ReviewListResponse> {
                return modelManager.loadReviewList(pageNumber, item)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ReviewListResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        // the first page replaces the list, later pages are appended
                        if (pageNumber == 1) {
                            listView.showReviews(response.page_count, response.processes)
                        } else {
                            listView.appendReviews(response.page_count, response.processes)
                        }
                    } else {
                        showError((result.error))
                    }
                })
            }
        })
    }
}
