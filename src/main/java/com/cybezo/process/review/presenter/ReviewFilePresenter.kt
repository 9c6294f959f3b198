/*
 * Loads review-file data for a review page and passes the results to an IReviewFileView. Each
 * public method starts a TaskBuilder task in two steps. Its process step calls the shared
 * ReviewFileModelManager. Its onResult step wraps the follow-up work in runWhenStarted, then hands
 * the data to the view on success or the error to showError. updateFileVersion compares one item's
 * version with the current_version the model returns to decide what the view shows.
 * gotoPreviewOriginFile shows a loading indicator before its load and opens a preview when the
 * load succeeds.
 */
package com.cybezo.process.review.presenter

import com.cybezo.CybezoRedirector
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.model.ReviewFileModelImpl
import com.cybezo.process.review.model.ReviewFileModelManager
import com.cybezo.process.review.view.IReviewFileView
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

class ReviewFilePresenter(iReviewFileView: IReviewFileView, pageInterface: BasePageInterface) : BaseEventPresenter(pageInterface) {

    private var view: IReviewFileView = iReviewFileView

    /**
     * Every task's process step calls this manager. Outside code can read it, but only this class
     * can replace it.
     */
    var modelManager = ReviewFileModelManager(ReviewFileModelImpl())
        private set

    /**
     * The view receives the loaded items through appendFiles rather than showFiles.
     */
    fun getReviewFileList(file_id: Long) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.ReviewFileListResponse>>() {


            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ReviewFileListResponse> {
                return modelManager.loadReviewFiles(file_id)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ReviewFileListResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        view.appendFiles(result.data.items)
                    } else {
                        showError(result.error)
                    }
                })
            }
        })
    }

    /**
     * last_offset goes straight to the model. The response's is_end flag is handed to the view
     * together with its items.
     */
    fun getReviewFileHistoryList(file_id: Long, last_offset: Long) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.ReviewFileHistoryListResponse>>() {


            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ReviewFileHistoryListResponse> {
                return modelManager.loadReviewFileHistory(file_id, last_offset)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ReviewFileHistoryListResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        result.data.let { view.showFiles(it.items, it.is_end) }
                    } else {
                        showError(result.error)
                    }
                })
            }
        })
    }

    fun updateFileVersion(item: ReviewFileItem) {
        // loadFileVersions takes a list, so the single item is wrapped in a one-element list.
        val list = ArrayList<ReviewFileItem>()
        list.add(item)
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.FileVersionListResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.FileVersionListResponse> {
                return modelManager.loadFileVersions(list)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.FileVersionListResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        result.data.let {
                            val newItem: ReviewFileItem
                            // Only the first returned entry is checked. For example, if
                            // item.version is 3 and items[0].current_version is 4, the view gets
                            // true with a new item. If they are equal, or the list is null or
                            // empty, the view gets false with the original item passed twice.
                            if (it.items != null && !it.items.isEmpty() && item.version < it.items[0].current_version) {//如果有更新版本
                                // Both branches build newItem from items[0]. They differ only in
                                // whether version_time is overwritten afterwards.
                                if (!it.items[0]!!.isYiqixie) {
                                    newItem = ReviewFileItem.from(it.items[0])
                                    view.showVersionChange(true, item, newItem)
                                } else {
                                    newItem = ReviewFileItem.from(it.items[0])
                                    // version_time is set in whole seconds: the clock's
                                    // milliseconds divided by 1000, truncating the remainder, so
                                    // 5250 ms becomes 5.
                                    newItem.version_time = System.currentTimeMillis() / 1000
                                    view.showVersionChange(true, item, newItem)
                                }
                            } else {
                                view.showVersionChange(false, item, item)
                            }
                        }
                    } else {
                        showError(result.error)
                    }
                })
            }

        })
    }

    fun getOriginFileVersionList(items: List<ReviewFileItem>) {
        // An empty list returns before any task starts, so showTinyFiles and showError are both
        // skipped.
        if (items.isEmpty())
            return
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.FileVersionListResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.FileVersionListResponse> {
                return modelManager.loadFileVersions(items)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.FileVersionListResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        view.showTinyFiles(result.data.items)
                    } else {
                        showError(result.error)
                    }
                })
            }
        })
    }


    fun gotoPreviewOriginFile(file_id: Long) {
        // The loading indicator is keyed by the tag "gotoPreviewOriginFile". The dismiss call
        // below uses the same tag.
        runWhenStarted(Runnable { ReviewUtils.showLoading(pageInterface.baseActivity, "gotoPreviewOriginFile");
        })
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<FileItem>>() {

            override fun process(param: ProcessParam?): ResultBundle<FileItem> {
                return modelManager.loadFile(file_id)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<FileItem>) {
                runWhenStarted(Runnable {
                    // The dismiss runs before the success check, so the indicator is removed on
                    // both success and failure.
                    ReviewUtils.dismissLoading(pageInterface.baseActivity, "gotoPreviewOriginFile")

                    if (result.isSuccess) {
                        // The loaded FileItem is passed to openPreview without being changed.
                        CybezoRedirector.openPreview(pageInterface.baseActivity, result.data, false, null, null)
                    } else {
                        showError(result.error)
                    }
                })

            }
        })
    }

}
