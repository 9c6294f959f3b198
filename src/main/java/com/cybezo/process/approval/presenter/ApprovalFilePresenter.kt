/*
 * Presenter for the approval file list that works through an `IApprovalFileModel` supplied by
 * `setModel`, which must be called first. It loads items into the view, shows load errors through
 * the base presenter, and expands or collapses the list through the model.
 */
package com.cybezo.process.approval.presenter

import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.process.approval.model.IApprovalFileModel
import com.cybezo.process.approval.model.ICallback
import com.cybezo.process.approval.view.IApprovalFileView
import java.io.Serializable

/**
 * 审批页面 controller层
 */
class ApprovalFilePresenter(pageInterface: BasePageInterface, private val view: IApprovalFileView) : BaseEventPresenter(pageInterface) {
    private lateinit var model: IApprovalFileModel
    /**
     * Returns the model's items as Serializable, while `getItems` returns the model's files as
     * ApprovalItem.
     */
    fun getSerializableItems(): List<Serializable> {
        return model.getItems()
    }

    fun loadItems(approvalId: Long) {
        model.loadItems(approvalId, object : ICallback<List<Serializable>> {
            override fun onSuccess(result: List<Serializable>) {
                view.onFilesLoaded(result)
            }

            override fun onError(e: Exception) {
                this@ApprovalFilePresenter.showError(e)
            }

        })
    }

    fun getItems(): List<ApprovalItem> {
        return model.getFiles()
    }

    fun setModel(model: IApprovalFileModel) {
        this.model = model
    }

    fun expandFiles() {
        model.expand()
        // Expanding reports `onFilesChanged`, while collapsing reports `onFilesRefreshed`.
        view.onFilesChanged()
    }

    fun collapseFiles() {
        model.collapse()
        view.onFilesRefreshed()
    }

}
