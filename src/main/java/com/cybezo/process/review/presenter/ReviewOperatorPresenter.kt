/*
 * Runs review-process actions (close, add visitors, pass, send back, submit, reject, resubmit)
 * through ReviewModelManager and reports each outcome to every registered view. Each public action
 * builds an anonymous BaseProcessable and hands it to TaskBuilder. Its process step makes one
 * model call. Its onResult step wraps the UI update in runWhenStarted. On success it passes the
 * response's success flag to one view callback on every view in the map; on failure it calls
 * showError once with the result's error. A view hears about an action only if it is in the map
 * when that update runs, so addView and removeView control who is notified.
 */
package com.cybezo.process.review.presenter

import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.model.user.Contact
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.view.IReviewOperatorView
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

class ReviewOperatorPresenter(pageInterface: BasePageInterface) : BaseEventPresenter(pageInterface) {
    /**
     * Views keyed by caller-chosen tag; a result is delivered to the map's values at the moment
     * the update runs, not at the moment the action was started.
     */
    private val views = HashMap<String, IReviewOperatorView>()
    val modelManager: ReviewModelManager

    init {
        // One model manager per presenter, built around a new ReviewModelImpl; every action below
        // calls through this instance.
        this.modelManager = ReviewModelManager(ReviewModelImpl())
    }

    fun addView(tag: String, viewInterface: IReviewOperatorView) {
        // Registering under an existing tag replaces the earlier view, so one tag never receives a
        // result twice.
        views[tag] = viewInterface
    }

    fun removeView(tag: String) {
        // Removing a tag that was never added leaves the map unchanged.
        views.remove(tag)
    }

    /**
     * close review
     * @param reviewProcess
     * @param processId
     */
    fun closeReview(reviewProcess: ReviewProcess, processId: Long) {
        // Close is carried out by the model's withdrawReview call, keyed only by processId;
        // reviewProcess is used afterwards to report the new state.
        val onCloseReviewTask = object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return requestCloseReview(param)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        // The caller's ReviewProcess is mutated in place whenever the request
                        // itself succeeds, even if response.success is false, and that same
                        // instance is then handed to each view.
                        reviewProcess.is_closed = true
                        for (view in views.values) {
                            view.setProcessState(response.success, reviewProcess)
                        }
                    } else {
                        // On failure reviewProcess is left untouched and no view callback runs;
                        // only showError is called.
                        showError(result.error)
                    }

                })
            }

            fun requestCloseReview(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                // The ProcessParam is ignored; processId comes from the enclosing closeReview
                // call, and the other actions follow the same pattern.
                return modelManager.withdrawReview(processId)
            }
        }
        TaskBuilder.getInstance().execute(onCloseReviewTask)
    }

    /**
     * add review visitors
     */
    fun updateVisitors(processId: Long, users: ArrayList<Contact>) {
        val onUpdateVisitorsTask = object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return requestUpdateVisitors(param)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        for (view in views.values) {
                            // Views get back the same users list that was sent, not a list read
                            // from the response, so they see exactly the contacts the caller
                            // passed in.
                            view.setVisitors(response.success, users)
                        }
                    } else {
                        showError(result.error)
                    }
                })
            }

            fun requestUpdateVisitors(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                // Only contact ids are sent, in list order: contacts with ids 5, 7 and 9 become
                // [5, 7, 9], and an empty list is sent as an empty list.
                return modelManager.addReviewers(processId, users.map { it.id })
            }
        }
        TaskBuilder.getInstance().execute(onUpdateVisitorsTask)
    }

    /**
     * pass review
     * @param reviewId
     * @param comment
     */
    fun passReview(reviewId: Long, comment: String) {
        // Passing is keyed by reviewId, while the other actions use processId.
        val onPassOrDeleteTask = object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return requestPassReview(param)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        for (view in views.values) {
                            // A successful pass is reported through setDeleteEnabled, driven by
                            // the server's success flag.
                            view.setDeleteEnabled(response.success)
                        }
                    } else {
                        showError(result.error)
                    }
                })
            }

            fun requestPassReview(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return modelManager.passReview(reviewId, comment)
            }
        }
        TaskBuilder.getInstance().execute(onPassOrDeleteTask)
    }

    /**
     * back review
     * @param processId
     * @param nodeId
     */
    fun backReview(processId: Long, nodeId: Long, comment: String) {

        // Send-back targets a specific node, so nodeId and comment travel together with processId
        // to sendBackReview.
        val onBackTask = object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return requestBackReview(param)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        for (view in views.values) {
                            // The send-back outcome toggles submit availability on each view.
                            view.setSubmitEnabled(response.success)
                        }
                    } else {
                        showError(result.error)
                    }
                })
            }

            fun requestBackReview(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return modelManager.sendBackReview(processId, nodeId, comment)
            }
        }
        TaskBuilder.getInstance().execute(onBackTask)
    }

    /**
     * init review
     *  @param request
     */
    fun initReview(request: ReviewSubmitRequest) {
        // The analytics event is recorded before the task starts, so it is logged even when the
        // request later fails.
        AnalysisManager.trackEvent(getContext2(), EventType.Send_Request_Send_Review)
        // Unlike the other actions, the task is passed inline rather than held in a local value;
        // the behaviour is the same.
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return requestInitReview(param)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        for (view in views.values) {
                            // A successful submit is reported by toggling editability on each view
                            // with the response's success flag.
                            view.setEditable(response.success)
                        }
                    } else {
                        showError(result.error)
                    }
                })
            }

            fun requestInitReview(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                // A first submission goes to submitReview, whereas recommitReview sends the same
                // request type to saveReview.
                return modelManager.submitReview(request)
            }
        })
    }

    /**
     * reject review
     * @param processId
     * @param comment
     */
    fun rejectReview(processId: Long, comment: String) {

        val onRejectReviewTask = object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return requestRejectReview(param)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        for (view in views.values) {
                            // The reject outcome is reported through setShareEnabled on each view.
                            view.setShareEnabled(response.success)
                        }
                    } else {
                        showError(result.error)
                    }
                })
            }

            fun requestRejectReview(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                // Rejection sends the comment alongside processId; no local review object is
                // changed, unlike in closeReview.
                return modelManager.rejectReview(processId, comment)
            }
        }
        TaskBuilder.getInstance().execute(onRejectReviewTask)
    }

    /**
     * recommit review
     *  @param request
     */
    fun recommitReview(request: ReviewSubmitRequest) {

        val onReCommitTask = object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return requestRecommitReview(param)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        for (view in views.values) {
                            // Resubmission is the only action reported through a dedicated
                            // callback rather than an enable or visibility setter.
                            view.onReviewRecommitted(response.success)
                        }
                    } else {
                        showError(result.error)
                    }
                })
            }

            fun requestRecommitReview(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                // The whole ReviewSubmitRequest is forwarded unchanged to saveReview; nothing is
                // validated here.
                return modelManager.saveReview(request)
            }
        }
        TaskBuilder.getInstance().execute(onReCommitTask)
    }

}
