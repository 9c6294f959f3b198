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
    fun getItemList(): List<Serializable> {
        return model.items
    }

    fun getItems(approvalId: Long) {
        model.loadItems(approvalId, object : ICallback<List<Serializable>> {
            override fun onSuccess(result: List<Serializable>) {
                view.onFilesLoaded(result)
            }

            override fun onError(e: Exception) {
                this@ApprovalFilePresenter.showError(e)
            }

        })
    }

    fun getFiles(): List<ApprovalItem> {
        return model.files
    }

    fun setModel(model: IApprovalFileModel) {
        this.model = model
    }

    fun approveFiles() {
        model.approve()
        view.onFilesChanged()
    }

    fun rejectFiles() {
        model.reject()
        view.onFilesRefreshed()
    }

}
