/*
 * Presenter for an approval detail page that loads and closes approval processes through an
 * ApprovalInfoModel, opens a file download screen, and sends move and copy requests over the
 * network. setModel must run before any other method that reads model, because the lateinit field
 * otherwise throws on first access. moveItem and copyItem show a loading dialog under a tag and
 * send the request. Both callbacks run their UI work through runWhenStarted, dismiss the dialog by
 * that same tag, then either notify the view or show the error.
 */
package com.cybezo.process.approval.presenter

import android.content.Intent
import com.cybezo.api.ApprovalApi
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.file.preview.exportfile.FileDownloadActivity
import com.cybezo.model.DataTypes.ItemMoveResponse
import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.net.scene.NetCallBack
import com.cybezo.net.scene.NetEngine
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.model.ApprovalInfoModel
import com.cybezo.process.approval.view.IApprovalInfoView
import com.cybezo.proya.R

class ApprovalInfoPresenter(pageInterface: BasePageInterface, internal val view: IApprovalInfoView) : BaseEventPresenter(pageInterface) {
    private lateinit var model: ApprovalInfoModel

    /**
     * The result goes to ApprovalProcessCallback, which holds this presenter so it can reach the
     * view.
     */
    fun loadApprovalProcess(data: Long) = model.fetchApprovalProcess(data, ApprovalProcessCallback(this))

    fun downloadFile(fragment: BaseFragment, fileItem: FileItem, approvalId: Long) {
        // The review URL and the item itself travel as extras to FileDownloadActivity, started
        // with request code 49 so the fragment receives the result.
        val url = ApprovalUtils.buildBehaviorReviewUrl(fileItem, approvalId)
        val intent = Intent()
        intent.setClass(fragment.baseActivity, FileDownloadActivity::class.java)
        intent.putExtra("ItemInfo", fileItem)
        intent.putExtra("download_url", url)
        fragment.startActivityForResult(intent, 49)
        // Passing 0 for both animations switches off the window transition.
        fragment.activity!!.overridePendingTransition(0, 0)
    }

    fun setModel(model: ApprovalInfoModel) {
        this.model = model
    }

    /**
     * Only changes the in-memory review flag; no request is sent here.
     */
    fun setBehaviorExecuted(executed: Boolean) {
        model.requireProcess().review.is_behavior_executed = executed
    }

    fun closeApproval(instanceId: Long) = model.closeApproval(instanceId, CloseApprovalCallback(this))

    fun getApprovalProcess(): ApprovalProcess? = model.process

    fun moveItem(reviewId: Long) {
        // The tag "move_item" must match the one dismissed in both callbacks, or the loading
        // dialog stays on screen.
        showLoading(getString2(R.string.loading), "move_item")
        NetEngine.request(ApprovalApi.moveItemForApproval(reviewId)).enqueue(object : NetCallBack<ItemMoveResponse> {
            override fun onSuccess(data: ItemMoveResponse) {
                runWhenStarted {
                    LoadingBuilder.dismiss(pageInterface.supportFragmentManager, "move_item")
                    view.onMoved(data.is_cross_storage)
                }
            }

            override fun onFailure(exception: Exception) {
                runWhenStarted {
                    LoadingBuilder.dismiss(pageInterface.supportFragmentManager, "move_item")
                    showError(exception)
                }
            }
        })
    }

    fun copyItem(reviewId: Long) {
        // Same pattern as moveItem under its own tag "copy_item", so the two dialogs cannot
        // dismiss each other.
        showLoading(getString2(R.string.loading), "copy_item")
        NetEngine.request(ApprovalApi.copyItemForApproval(reviewId)).enqueue(object : NetCallBack<ItemMoveResponse> {
            override fun onSuccess(data: ItemMoveResponse) {
                runWhenStarted {
                    val itemList = data.toItemList()
                    // The cached item list is replaced before onCopied so the view already sees
                    // the copied items when it reacts.
                    FileFolderService.getInstance().replaceBaseItemList(itemList)
                    LoadingBuilder.dismiss(pageInterface.supportFragmentManager, "copy_item")
                    view.onCopied(data.is_cross_storage)
                }
            }

            override fun onFailure(exception: Exception) {
                runWhenStarted {
                    LoadingBuilder.dismiss(pageInterface.supportFragmentManager, "copy_item")
                    showError(exception)
                }
            }
        })
    }
}
