/*
 * Shows an approval request's details to a reviewer as a stacked list of sections, with pass,
 * reject and comment actions at the bottom. onAttach takes the model repository from the hosting
 * ApprovalInfoActivity before createView runs. createView then wires views and listeners, creates
 * the presenters, builds the list items and starts the first load. When the presenter reports a
 * loaded process, the list reloads and the bottom bar switches between the action row and a single
 * comment button.
 */
package com.cybezo.process.approval.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.Comment
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.process.approval.ApprovalInfoActivity
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.common.BehaviorType
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter
import com.cybezo.process.approval.view.ApprovalCommentView
import com.cybezo.process.approval.view.ApprovalInfoHeaderView
import com.cybezo.process.approval.view.ApprovalProcessView
import com.cybezo.process.approval.view.CopyMoveApprovalView
import com.cybezo.process.approval.view.DividerView
import com.cybezo.process.approval.view.DownloadApprovalView
import com.cybezo.process.approval.view.IApprovalInfoView
import com.cybezo.process.approval.view.ShareApprovalView
import com.cybezo.proya.R
import com.cybezo.widget.mixedlist.MixedManager
import com.cybezo.widget.mixedlist.MixedRecyclerView
import com.cybezo.widget.view.CustomRefreshLayout

/**
 * Acts as the IApprovalInfoView that ApprovalInfoPresenter reports back to, so load results and
 * errors arrive through onProcessLoaded and handleException.
 */
class ReceiverApprovalFragment : BaseFragment(), IApprovalInfoView {
    private lateinit var mixedRecyclerView: MixedRecyclerView
    private lateinit var mixedManager: MixedManager
    internal lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loading: View
    private lateinit var tvPass: TextView
    private lateinit var tvReject: TextView
    private lateinit var tvComment: TextView
    private lateinit var tvCommentBig: TextView
    private lateinit var llRoot: View
    private lateinit var flBottom: View
    internal lateinit var infoPresenter: ApprovalInfoPresenter
    internal lateinit var redirectorPresenter: ApprovalRedirectorPresenter
    internal lateinit var modelRepository: ApprovalModelRepository

    /**
     * Replaces mixedManager with a new one, so any earlier items are dropped. It needs
     * infoPresenter to be created and to hold a process, because process!! throws when none is
     * loaded.
     */
    private fun buildMixedItems() {
        mixedManager = MixedManager()
        val process = infoPresenter.getApprovalProcess()
        val headerView = ApprovalInfoHeaderView(context!!, modelRepository)
        mixedManager.addItem(headerView, ApprovalInfoHeaderView.TAG)
        // A 10 dp spacer converted to pixels; the numbered tag suffixes keep the four dividers
        // under distinct keys.
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dipToPx(context, 10f), false)), "${DividerView.TAG}_1")
        val type = ApprovalUtils.toBehaviorType(process!!.review.behavior_type)
        // Copy and Move share CopyMoveApprovalView, with true for Copy and false for Move; Share
        // has its own view, and every other behavior type falls back to DownloadApprovalView.
        when (type) {
            BehaviorType.Copy -> {
                mixedManager.addItem(CopyMoveApprovalView(context!!, modelRepository, true), CopyMoveApprovalView.TAG)
            }
            BehaviorType.Move -> {
                mixedManager.addItem(CopyMoveApprovalView(context!!, modelRepository, false), CopyMoveApprovalView.TAG)
            }
            BehaviorType.Share -> {
                mixedManager.addItem(ShareApprovalView(context!!, modelRepository), ShareApprovalView.TAG)
            }
            else -> {
                mixedManager.addItem(DownloadApprovalView(context!!, modelRepository), DownloadApprovalView.TAG)
            }

        }
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dipToPx(context, 10f), false)), "${DividerView.TAG}_2")
        val processView = ApprovalProcessView(context!!, modelRepository)
        // The comment view takes the fragment itself rather than the context, unlike the other
        // sections.
        val commentView = ApprovalCommentView(this, modelRepository)
        mixedManager.addItem(processView, ApprovalProcessView.TAG)
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dipToPx(context, 10f), false)), "${DividerView.TAG}_3")
        mixedManager.addItem(commentView, ApprovalCommentView.TAG)
        // The last spacer is 14 dp instead of 10.
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dipToPx(context, 14f), false)), "${DividerView.TAG}_4")
    }

    /**
     * The action row appears only when the process is pending for the current user, not closed and
     * valid; otherwise only the large comment button is shown. A null process leaves both
     * visibilities as they were.
     */
    private fun updateBottomBar() {
        val process = infoPresenter.getApprovalProcess()
        if (process != null) {
            if (ApprovalUtils.isPendingForCurrentUser(process) && !process.is_closed && process.is_valid) {
                llRoot.visibility = View.VISIBLE
                tvCommentBig.visibility = View.GONE
            } else {
                llRoot.visibility = View.GONE
                tvCommentBig.visibility = View.VISIBLE
            }
        }
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    internal fun hideLoading() {
        loading.visibility = View.GONE
    }

    /**
     * This title is also the key passed to ApprovalUtils.showLoading and dismissLoading, so both
     * calls refer to the same loading indicator.
     */
    override fun getPageTitle(): String = ReceiverApprovalFragment::class.java.simpleName

    override fun isActionBarMode(): Boolean {
        return true
    }

    override fun createView(inflater: LayoutInflater, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_receiver_approval_info, null)
        mixedRecyclerView = view.findViewById<MixedRecyclerView>(R.id.recycler_view)!!
        refreshLayout = view.findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        loading = view.findViewById<View>(R.id.loading)!!
        tvPass = view.findViewById<TextView>(R.id.tv_pass)!!
        tvReject = view.findViewById<TextView>(R.id.tv_reject)!!
        tvComment = view.findViewById<TextView>(R.id.tv_comment)!!
        tvCommentBig = view.findViewById<TextView>(R.id.tv_comment_big)!!
        llRoot = view.findViewById<View>(R.id.ll_root)!!
        flBottom = view.findViewById<View>(R.id.fl_bottom)!!
        // Lifts the bottom area, which is the same view held in flBottom, above the list using the
        // dimension resource.
        ViewCompat.setElevation(view.findViewById<View>(R.id.fl_bottom)!!, resources.getDimension(R.dimen.bottom_btn_elevation))
        // Opens the pass input screen for the current review id.
        tvPass.setOnClickListener {
            redirectorPresenter.startAtInputForPass(this@ReceiverApprovalFragment, modelRepository.reviewId)
        }
        tvReject.setOnClickListener(ReceiverApprovalFragmentOnCreateViewClosure2(this))
        tvComment.setOnClickListener(ReceiverApprovalFragmentOnCreateViewClosure3(this))
        tvCommentBig.setOnClickListener(ReceiverApprovalFragmentOnCreateViewClosure4(this))
        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context!!))
        refreshLayout.setOnRefreshListener(ReceiverApprovalFragmentOnCreateViewClosure5(this))
        refreshLayout.setLoadEnable(false)
        mixedRecyclerView.setMixedRefreshStateListener(ReceiverApprovalFragmentOnCreateViewClosure6(this))
        // The presenter must exist and hold the info model before buildMixedItems and
        // updateBottomBar, since both read the process through it; moving these lines below them
        // would fail on an uninitialized property.
        infoPresenter = ApprovalInfoPresenter(this@ReceiverApprovalFragment, this@ReceiverApprovalFragment)
        infoPresenter.setModel(modelRepository.infoModel)
        redirectorPresenter = ApprovalRedirectorPresenter()
        buildMixedItems()
        mixedRecyclerView.setup(mixedManager)
        updateBottomBar()
        showLoading()
        // An invalid process is loaded after a short delay
        if (!modelRepository.infoModel.requireProcess().is_valid) {
            // Reload only after 500 ms; the closure receives the fragment.
            postDelayed2(ReceiverApprovalFragmentOnCreateViewClosure7(this), 500L)
        } else {
            // With a valid process the list is filled immediately.
            mixedRecyclerView.reload()
        }
        return view
    }

    override fun onActionLayoutCreated(manager: ActionLayoutManager) {
        val builder = ActionLayoutManager.Params.builder()
        builder.title(getString(R.string.behavior_review_details)).backVisible(true)
        actionLayoutManager?.setParams(builder.build())
    }

    /**
     * Called by the presenter after a load; refreshes the list and bottom bar, then closes the
     * loading dialog opened in onActivityResult.
     */
    override fun onProcessLoaded(process: ApprovalProcess) {
        mixedRecyclerView.reload()
        updateBottomBar()
        ApprovalUtils.dismissLoading(baseActivity, pageTitle)
    }

    /**
     * Closes the loading dialog first so a failed load does not leave it on screen, then defers to
     * the base handling for the return value.
     */
    override fun handleException(error: Throwable): Boolean {
        ApprovalUtils.dismissLoading(baseActivity, pageTitle)
        return super.handleException(error)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // For request 43, a returned comment is appended to the comment section without
            // reloading the whole process.
            if (requestCode == 43) {
                // A missing intent or extra gives null here, and then nothing is added.
                val comment = data?.getSerializableExtra("comment") as Comment?
                val mlii = mixedManager.findItem(ApprovalCommentView.TAG)
                if (comment != null) {
                    (mlii as ApprovalCommentView).addComment(comment)
                }
            } else  if (requestCode == 8) {
                ApprovalUtils.showLoading(baseActivity, pageTitle)
                infoPresenter.loadApprovalProcess(modelRepository.reviewId)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the host is not an ApprovalInfoActivity; the repository must be set
        // here because createView reads it.
        modelRepository = (context as ApprovalInfoActivity).modelRepository
    }
}
