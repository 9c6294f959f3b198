/*
 * Shows the owner's view of one approval review. It is a list of a header, a file section, the
 * process, and comments, with a bottom bar of a comment button and a confirm button. onAttach
 * takes the shared ApprovalModelRepository from the host activity and builds the presenters;
 * createView then builds the list from infoPresenter's process, so that process must already be
 * present. Presenter callbacks and activity results mark the review's behavior as executed through
 * infoPresenter and then call updateBottom. updateBottom re-derives the confirm button's label,
 * colour and click handler from status, behavior type, executed flag and, for file downloads, the
 * local download state.
 */
package com.cybezo.process.approval.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.preview.exportfile.FileDownloadManager
import com.cybezo.model.Comment
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.ProcessActor
import com.cybezo.model.process.ShareProcess
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.process.approval.ApprovalInfoActivity
import com.cybezo.process.approval.common.ApprovalStatus
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.common.BehaviorExecuteType
import com.cybezo.process.approval.common.BehaviorType
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalFilePresenter
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter
import com.cybezo.process.approval.view.ApprovalCommentView
import com.cybezo.process.approval.view.ApprovalInfoHeaderView
import com.cybezo.process.approval.view.ApprovalProcessView
import com.cybezo.process.approval.view.CopyMoveApprovalView
import com.cybezo.process.approval.view.DividerView
import com.cybezo.process.approval.view.DownloadApprovalView
import com.cybezo.process.approval.view.IApprovalFileView
import com.cybezo.process.approval.view.IApprovalInfoView
import com.cybezo.process.approval.view.ShareApprovalView
import com.cybezo.process.share.presenter.ShareOperatorPresenter
import com.cybezo.process.share.view.IShareOperatorView
import com.cybezo.proya.R
import com.cybezo.widget.mixedlist.MixedManager
import com.cybezo.widget.mixedlist.MixedRecyclerView
import com.cybezo.widget.view.CustomRefreshLayout

/**
 * Acts as the view for three presenters at once (file, info, share operator), so their callbacks
 * all land on this one fragment.
 */
class OwnerApprovalInfoFragment : BaseFragment(), IApprovalFileView, IApprovalInfoView, IShareOperatorView {
    /**
     * Set in createView and given mixedManager through setup; reload() on it refreshes every
     * registered item view.
     */
    private lateinit var recyclerView: MixedRecyclerView
    private lateinit var mixedManager: MixedManager
    /**
     * Internal so the refresh closures created in createView can reach it from outside the class
     * body.
     */
    internal lateinit var refreshLayout: CustomRefreshLayout

    /**
     * Registers list items in display order: header, divider _1, file section, divider _2,
     * process, divider _3, comments, divider _4. Each divider gets its own suffixed tag so the
     * manager keys stay distinct. Uses process!!, so it throws if infoPresenter has no process
     * yet.
     */
    private fun initMixedList() {
        mixedManager = MixedManager()
        val process = infoPresenter.getApprovalProcess()
        //header
        val headerView = ApprovalInfoHeaderView(context!!, modelRepository)
        mixedManager.addItem(headerView, ApprovalInfoHeaderView.TAG)
        // A 10 dp spacer with false passed to DividerElement. The same shape recurs below, and
        // only the final divider uses 14 dp.
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dipToPx(context, 10f), false)), DividerView.TAG + "_1")
        //file_list
        val behaviorType = ApprovalUtils.toBehaviorType(process!!.review.behavior_type)
        when (behaviorType) {
            BehaviorType.Move -> {
                val copyMoveView = CopyMoveApprovalView(context!!, modelRepository, false)
                mixedManager.addItem(copyMoveView, CopyMoveApprovalView.TAG)
                // Move and Copy read files from secondFileModel, while the default branch uses
                // fileModel. The Share branch sets no model on filePresenter at all.
                filePresenter.setModel(modelRepository.secondFileModel)
            }
            BehaviorType.Copy -> {
                val copyMoveView = CopyMoveApprovalView(context!!, modelRepository, true)
                mixedManager.addItem(copyMoveView, CopyMoveApprovalView.TAG)
                filePresenter.setModel(modelRepository.secondFileModel)
            }
            BehaviorType.Share -> {
                val shareView = ShareApprovalView(context!!, modelRepository)
                mixedManager.addItem(shareView, ShareApprovalView.TAG)
            }
            else -> {
                val downloadView = DownloadApprovalView(context!!, modelRepository)
                mixedManager.addItem(downloadView, DownloadApprovalView.TAG)
                filePresenter.setModel(modelRepository.fileModel)
            }
        }
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dipToPx(context, 10f), false)), DividerView.TAG + "_2")
        //approvalProcess
        val processView = ApprovalProcessView(context!!, modelRepository)
        // Unlike the other item views, the comment view takes the fragment itself rather than a
        // Context.
        val commentView = ApprovalCommentView(this, modelRepository)
        mixedManager.addItem(processView, ApprovalProcessView.TAG)
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dipToPx(context, 10f), false)), DividerView.TAG + "_3")
        //approvalComments
        mixedManager.addItem(commentView, ApprovalCommentView.TAG)
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dipToPx(context, 14f), false)), DividerView.TAG + "_4")
    }

    override fun showLoadingState() {

    }

    /**
     * Shows the loading overlay found in createView. hideLoading is internal, so code outside the
     * class body can end the loading state.
     */
    private fun showLoading() = loadingView.setVisibility(View.VISIBLE)

    internal fun hideLoading() = loadingView.setVisibility(View.GONE)
    private lateinit var loadingView: View

    /**
     * Inflates with a null root. It binds every lateinit view before initMixedList and setup, and
     * shows the loading overlay just before the first reload.
     */
    override fun createView(inflater: LayoutInflater, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_owner_approval_info, null)
        recyclerView = view.findViewById<MixedRecyclerView>(R.id.recycler_view)!!
        refreshLayout = view.findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        loadingView = view.findViewById<View>(R.id.loading)!!
        commentTextView = view.findViewById<TextView>(R.id.tv_comment)!!
        confirmTextView = view.findViewById<TextView>(R.id.tv_confirm)!!
        ViewCompat.setElevation(view.findViewById<View>(R.id.ll_bottom_view)!!, resources.getDimension(R.dimen.bottom_btn_elevation))
        // Tapping the comment button runs a separate closure class holding this fragment. The
        // refresh listener and refresh-state listener below follow the same pattern.
        commentTextView.setOnClickListener(OwnerApprovalInfoFragmentOnCreateViewClosure(this))
        recyclerView.addItemDecoration(ListDividerItemDecoration(context!!))
        refreshLayout.setOnRefreshListener(OwnerApprovalInfoFragmentOnCreateViewClosure2(this))
        // Only the refresh listener is wired, and setLoadEnable is switched off on the refresh
        // layout.
        refreshLayout.setLoadEnable(false)
        recyclerView.setMixedRefreshStateListener(OwnerApprovalInfoFragmentOnCreateViewClosure3(this))
        initMixedList()
        recyclerView.setup(mixedManager)
        showLoading()
        recyclerView.reload()
        return view
    }

    /**
     * Leaves the button untouched when no process is loaded. It hides the confirm button unless
     * the status is Passed. Otherwise it picks a background, label and closure per behavior type.
     * Gray backgrounds with "has_*" labels mark an already executed behavior, and blue ones the
     * action still to do; for example, Copy with is_behavior_executed false gives blue "copy" with
     * closure 4.
     */
    internal fun updateBottom() {
        if (infoPresenter.getApprovalProcess() == null) {
            return
        }
        val process = infoPresenter.getApprovalProcess()!!
        // Identity comparison on the ApprovalStatus value. Any status other than Passed, including
        // Reviewing, hides the button.
        if (ApprovalUtils.getApprovalStatus(process) !== ApprovalStatus.Passed) {
            confirmTextView.setVisibility(View.GONE)
            return
        }
        val review = process.review
        confirmTextView.setVisibility(View.VISIBLE)
        when (ApprovalUtils.toBehaviorType(process.review.behavior_type)) {
            BehaviorType.Move -> {
                if (review.is_behavior_executed) {
                    confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                    confirmTextView.setText(getString(R.string.has_moved))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure(this))
                } else {
                    confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                    confirmTextView.setText(getString(R.string.move))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure2(this))
                }
            }
            BehaviorType.Copy -> {
                if (review.is_behavior_executed) {
                    confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                    confirmTextView.setText(getString(R.string.has_copied))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure3(this))
                } else {
                    confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                    confirmTextView.setText(getString(R.string.copy))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure4(this))
                }
            }
            BehaviorType.Share -> {
                if (review.is_behavior_executed) {
                    confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                    confirmTextView.setText(getString(R.string.has_shared))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure5(this))
                } else {
                    confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                    confirmTextView.setText(getString(R.string.share))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure6(this))
                }
            }
            else -> if (review.behavior_execute_type == BehaviorExecuteType.fileDownloadType) {
                // Expects the first file-presenter item to be an ApprovalItem wrapping a FileItem.
                // An empty item list or another item type throws here.
                val fileItem = (filePresenter.getItems()[0] as ApprovalItem).item as FileItem
                // Local download state is checked against a review-specific URL built from the
                // file and the repository's reviewId.
                val isDownloaded = FileDownloadManager.getInstance().isDownloaded(fileItem, ApprovalUtils.buildBehaviorReviewUrl(fileItem, modelRepository.reviewId))
                // Three states: executed but not on the device gives gray "open"; executed and
                // downloaded gives blue "open" with the file passed to the closure; not executed
                // gives blue "download_and_open" with the file.
                if (review.is_behavior_executed && !isDownloaded) {
                    confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                    confirmTextView.setText(getString(R.string.open))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure7(this))
                } else if (review.is_behavior_executed && isDownloaded) {
                    confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                    confirmTextView.setText(getString(R.string.open))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure8(this, fileItem))
                } else {
                    confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                    confirmTextView.setText(getString(R.string.download_and_open))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure9(this, fileItem))
                }
            } else if (review.behavior_execute_type == BehaviorExecuteType.fileVersionDownloadType) {
                confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                if (review.is_behavior_executed) {
                    confirmTextView.setText(getString(R.string.has_download_and_open))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure10(this))
                } else {
                    confirmTextView.setText(getString(R.string.download_and_open))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure11(this))
                }
            } else {
                confirmTextView.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                if (review.is_behavior_executed) {
                    confirmTextView.setText(getString(R.string.has_download_and_open))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure12(this))
                } else {
                    confirmTextView.setText(getString(R.string.download_and_open))
                    confirmTextView.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure13(this))
                }
            }
        }
    }


    /**
     * The list is reloaded first so item views reflect the loaded process, then the bottom bar is
     * rebuilt from it.
     */
    override fun onProcessLoaded(process: ApprovalProcess) {
        recyclerView.reload()
        updateBottom()
    }

    /**
     * Only closes the loading dialog, keyed by this page's title; neither the list nor the bottom
     * bar is refreshed here.
     */
    override fun onProcessUpdated(process: ApprovalProcess) {
        ApprovalUtils.dismissLoading(baseActivity, pageTitle)
    }

    /**
     * The simple class name serves as the key passed to ApprovalUtils.dismissLoading, so it pairs
     * loading dialogs with this page.
     */
    public override fun getPageTitle(): String {
        return OwnerApprovalInfoFragment::class.java.simpleName
    }

    override fun isActionBarMode(): Boolean {
        return true
    }

    /**
     * Assumes the host is ApprovalInfoActivity; any other host makes the cast throw. Every
     * presenter is created here, before createView uses them.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        modelRepository = (context as ApprovalInfoActivity).modelRepository
        infoPresenter = ApprovalInfoPresenter(this, this)
        infoPresenter.setModel(modelRepository.infoModel)
        filePresenter = ApprovalFilePresenter(this, this)
        shareOperatorPresenter = ShareOperatorPresenter(this, this)
    }

    /**
     * Always shows the title and back button. The "more" action with its closure is added only
     * while a loaded process is in Reviewing status.
     */
    override fun onActionLayoutCreated(actionLayoutManager: ActionLayoutManager) {
        val builder = ActionLayoutManager.Params.builder()
        builder.title(getString(R.string.behavior_review_details)).backVisible(true)
        if (infoPresenter.getApprovalProcess() != null) {
            val process = infoPresenter.getApprovalProcess()!!
            if (ApprovalUtils.getApprovalStatus(process) === ApprovalStatus.Reviewing)
                builder.rightText(getString(R.string.more)).rightClickListener(OwnerApprovalInfoFragmentUpdateActionBarClosure(this))
        }
        this.actionLayoutManager?.setParams(builder.build())
    }

    internal lateinit var modelRepository: ApprovalModelRepository
    internal lateinit var infoPresenter: ApprovalInfoPresenter
    private lateinit var filePresenter: ApprovalFilePresenter
    /**
     * Built at construction, unlike the other presenters, and needs no view or context.
     */
    internal val redirectorPresenter = ApprovalRedirectorPresenter()
    private lateinit var commentTextView: TextView
    private lateinit var confirmTextView: TextView
    internal lateinit var shareOperatorPresenter: ShareOperatorPresenter
    /**
     * Acts only on RESULT_OK. Request 43 carries a serializable "comment" extra that is appended
     * to the comment view found by tag, and a null comment is ignored. Request 49 marks the
     * behavior executed and rebuilds the bottom bar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 43) {
                val comment = data?.getSerializableExtra("comment") as Comment?
                val mlii = mixedManager.findItem(ApprovalCommentView.TAG)
                if (comment != null) {
                    (mlii as ApprovalCommentView).addComment(comment)
                }
            } else if (requestCode == 49) {
                infoPresenter.setBehaviorExecuted(true)
                updateBottom()
            }
        }
    }


    /**
     * Marks the move executed and refreshes the button to its gray "has_moved" state. Only for
     * cross-storage moves does it also dismiss the loading dialog and show an acknowledge dialog
     * under tag "dialog_cross_storage_move".
     */
    override fun onMoved(crossStorage: Boolean) {
        infoPresenter.setBehaviorExecuted(true)
        updateBottom()
        if (crossStorage) {
            LoadingBuilder.dismiss(supportFragmentManager)
            SimpleDialogBuilder.builder().setOkText(getString(R.string.know)).setContent(getString(R.string.has_move_to_cross_storage)).setOnClickListener(OwnerApprovalInfoFragmentOnMovedClosure1x1).build().show(supportFragmentManager, "dialog_cross_storage_move")
        }
    }

    /**
     * Same flow as onMoved for copies, with the cross-storage copy text and tag
     * "dialog_cross_storage_copy".
     */
    override fun onCopied(crossStorage: Boolean) {
        infoPresenter.setBehaviorExecuted(true)
        updateBottom()
        if (crossStorage) {
            LoadingBuilder.dismiss(supportFragmentManager)
            SimpleDialogBuilder.builder().setOkText(getString(R.string.know)).setContent(getString(R.string.has_copy_to_cross_storage)).setOnClickListener(OwnerApprovalInfoFragmentOnCopiedClosure1x1).build().show(supportFragmentManager, "dialog_cross_storage_copy")
        }
    }

    override fun showShareError(process: ShareProcess) {

    }

    /**
     * If the review's behavior params carry invited users, only a success toast is shown.
     * Otherwise the share menu is opened for the returned process. Either way the share is marked
     * executed and the button turns to "has_shared".
     */
    override fun showShareProcess(process: ShareProcess) {
        val currentProcess = infoPresenter.getApprovalProcess()!!
        if (currentProcess.review.behavior_params.share_invited_users != null) {
            MessageToast.showTypedToast(context, getString(R.string.share_success), ToastType.info)
        } else {
            shareOperatorPresenter.showShareMenu(process)
        }
        infoPresenter.setBehaviorExecuted(true)
        updateBottom()
    }

    override fun showSharePermission(actors: MutableList<ProcessActor>?, otherActors: MutableList<ProcessActor>?, process: ShareProcess?) {
    }

    /**
     * Closes this page's loading dialog first, then returns whatever the base class decides about
     * handling the error.
     */
    override fun handleException(error: Throwable): Boolean {
        ApprovalUtils.dismissLoading(baseActivity, pageTitle)
        return super.handleException(error)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
