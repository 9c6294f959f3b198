/*
 * Presenter for the comment list that hands item storage and loading to an `ApprovalCommentModel`.
 * `setModel` must run before any other method, because `model` is lateinit and reading it earlier
 * throws.
 */
package com.cybezo.process.approval.presenter

import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.model.Comment
import com.cybezo.process.approval.model.ApprovalCommentModel
import com.cybezo.process.approval.model.ICallback
import com.cybezo.process.approval.view.IApprovalCommentListView
import java.io.Serializable

/**
 * 审批评论列表界面 controller层
 */
class ApprovalCommentListPresenter(pageInterface: BasePageInterface, private val view: IApprovalCommentListView) : BaseEventPresenter(pageInterface) {
    private lateinit var model: ApprovalCommentModel

    fun getItems(): List<Serializable> {
        return model.getItems()
    }

    fun loadItems(approvalId: Long) {
        model.loadItems(approvalId, object : ICallback<List<Serializable>> {
            override fun onSuccess(result: List<Serializable>) {
                view.showLoading()
            }

            override fun onError(e: Exception) {
                // Load failures go to the base presenter's `showError`.
                this@ApprovalCommentListPresenter.showError(e)
            }

        })
    }

    fun setModel(model: ApprovalCommentModel) {
        this.model = model
    }

    fun addComment(comment: Comment) {
        // The model is updated before the view is told, so the view reads the new item when it
        // refreshes.
        model.addComment(comment)
        view.onCommentChanged(comment)
    }

}
