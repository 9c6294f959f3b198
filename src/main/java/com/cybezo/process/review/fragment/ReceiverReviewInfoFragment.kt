/*
 * Shows one review process to the user who received it, as a scrolling list of child fragments
 * with an action bar and a bottom button bar above it. onAttach creates or borrows the presenters,
 * onCreate restores the ReviewProcess, and createView builds the list from that process, so the
 * process must already be loaded when the view is created. Presenter callbacks such as
 * showProcess, setProcessState and setVisitors replace or change the stored process and then
 * refresh the bottom bar and the action bar. Pressing back returns the latest process to the host
 * activity as its result.
 */
package com.cybezo.process.review.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.base.widget.addmember.AddMemberContainerInterface
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.process.review.common.ReviewStatus
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.proya.R
import com.cybezo.widget.mixedlist.FragmentMixedManager
import com.cybezo.widget.mixedlist.MixedRecyclerView
import com.cybezo.widget.view.CustomRefreshLayout

/**
 * Acts as the view for both review presenters and as the container for member editing, and answers
 * IGetPresenter with its own presenter instances.
 */
class ReceiverReviewInfoFragment : BaseFragment(), AddMemberContainerInterface, IGetPresenter, IReviewInfoView, IReviewOperatorView {

    internal lateinit var mixedRecyclerView: MixedRecyclerView
    private lateinit var mixedManager: FragmentMixedManager
    internal lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loading: View

    private lateinit var tvPass: TextView
    private lateinit var tvReject: TextView
    private lateinit var tvBack: TextView
    private lateinit var tvComment: TextView

    private lateinit var tvCommentBig: TextView

    private lateinit var llRoot: View
    private lateinit var flBottom: View


    internal lateinit var infoPresenter: ReviewInfoPresenter
    internal lateinit var operatorPresenter: ReviewOperatorPresenter
    internal lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var editMemberPresenter: EditMemberPresenter

    /**
     * Null until onCreate; createView and initMixedList dereference it with !!, so it must be set
     * before the view is built.
     */
    internal var reviewProcess: ReviewProcess? = null
    /**
     * Mirrors reviewProcess.review.id. onCreate and showProcess keep it in sync, but
     * setProcessState does not, and it is the id that request code 8 refetches.
     */
    internal var reviewId: Long = -1

    /**
     * Binds the views, gives each button and list listener its own closure object that holds this
     * fragment, then shows the loading overlay and starts the first reload.
     */
    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_receiver_review_info, null)
        mixedRecyclerView = view.findViewById<MixedRecyclerView>(R.id.recycler_view)!!
        refreshLayout = view.findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        loading = view.findViewById<View>(R.id.loading)!!

        tvPass = view.findViewById<TextView>(R.id.tv_pass)!!
        tvReject = view.findViewById<TextView>(R.id.tv_reject)!!
        tvBack = view.findViewById<TextView>(R.id.tv_back)!!
        tvComment = view.findViewById<TextView>(R.id.tv_comment)!!
        tvCommentBig = view.findViewById<TextView>(R.id.tv_comment_big)!!

        llRoot = view.findViewById<View>(R.id.ll_root)!!
        flBottom = view.findViewById<View>(R.id.fl_bottom)!!

        // Looks up fl_bottom again instead of using flBottom, but it is the same view, raised by
        // the bottom_btn_elevation dimension.
        ViewCompat.setElevation(
                view.findViewById<View>(R.id.fl_bottom)!!,
                resources.getDimension(R.dimen.bottom_btn_elevation))

        tvPass.setOnClickListener(ReceiverReviewInfoFragmentOnCreateViewClosure(this))
        tvReject.setOnClickListener(ReceiverReviewInfoFragmentOnCreateViewClosure2(this))
        tvBack.setOnClickListener(ReceiverReviewInfoFragmentOnCreateViewClosure3(this))
        tvComment.setOnClickListener(ReceiverReviewInfoFragmentOnCreateViewClosure4(this))
        tvCommentBig.setOnClickListener(ReceiverReviewInfoFragmentOnCreateViewClosure5(this))

        // Runs before any presenter reply, so the bar first reflects the process read in onCreate.
        updateBottomBar()


        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context))
        refreshLayout.setOnRefreshListener(ReceiverReviewInfoFragmentOnCreateViewClosure6(this))
        refreshLayout.setOnLoadListener(ReceiverReviewInfoFragmentOnCreateViewClosure7(this))
        mixedRecyclerView.setMixedRefreshStateListener(ReceiverReviewInfoFragmentOnCreateViewClosure8(this))
        // Must come before setup, because setup reads mixedManager and a lateinit field throws if
        // it is read before it is assigned.
        initMixedList()
        mixedRecyclerView.setup(mixedManager)
        showLoading()
        mixedRecyclerView.reload()
        return view
    }


    /**
     * Rebuilds the whole action bar each time, so showProcess and setProcessState call it again
     * after the process changes. The "more" item appears only for the initiator while the status
     * is not Closed, Rejected or Passed. For example, an initiator whose review has just been
     * marked Passed loses the item on the next rebuild.
     */
    override fun onActionLayoutCreated(manager: ActionLayoutManager?) {
        val paramsBuilder = ActionLayoutManager.Params.builder()
        paramsBuilder.title(getString(R.string.review_detail)).backVisible(true).backClickListener(ReceiverReviewInfoFragmentUpdateActionBarClosure(this))
        reviewProcess?.let {
            val currentProcess = it
            if (ReviewUtils.isCurrentUserInitiator(currentProcess)) {
                if (ReviewUtils.getReviewStatus(currentProcess) != ReviewStatus.Closed
                        && ReviewUtils.getReviewStatus(currentProcess) != ReviewStatus.Rejected
                        && ReviewUtils.getReviewStatus(currentProcess) != ReviewStatus.Passed
                        )
                    paramsBuilder.rightText(getString(R.string.more)).rightClickListener(ReceiverReviewInfoFragmentUpdateActionBarClosure2(this))
            }
        }
        getActionLayoutManager()?.setParams(paramsBuilder.build())
    }

    /**
     * Adds the children in display order under fixed tags, and onActivityResult finds the comment
     * feed by its tag. Three dividers are 10dp and the last is 14dp. Each child receives the
     * process validity flag read at this moment.
     */
    private fun initMixedList() {
        mixedManager = FragmentMixedManager(supportFragmentManager)
        mixedManager.addFragment(ReviewInfoHeaderFragment::class.java, "tag_header", ReviewInfoHeaderFragment.createArguments(false, reviewProcess!!))
        mixedManager.addFragment(ReviewDividerFragment::class.java, "tag_divider_1", ReviewDividerFragment.createArguments(false, DividerElement(SystemHelper.dipToPx(context, 10f), true), reviewProcess!!.is_valid))
        mixedManager.addFragment(ReviewFileListFragment::class.java, "tag_file_list", ReviewFileListFragment.createArguments(false, reviewProcess!!.review.id, reviewProcess!!.is_valid))
        mixedManager.addFragment(ReviewDividerFragment::class.java, "tag_divider_2", ReviewDividerFragment.createArguments(false, DividerElement(SystemHelper.dipToPx(context, 10f), true), reviewProcess!!.is_valid))
        mixedManager.addFragment(ReviewProcessInfoFragment::class.java, "tag_process_info", ReviewProcessInfoFragment.createArguments(reviewProcess!!))

        mixedManager.addFragment(ReviewDividerFragment::class.java, "tag_divider_3", ReviewDividerFragment.createArguments(false, DividerElement(SystemHelper.dipToPx(context, 10f), true), reviewProcess!!.is_valid, true))
        mixedManager.addFragment(ReviewCommentFeedFragment::class.java, "tag_review_comment_feed", ReviewCommentFeedFragment.newArguments(reviewProcess!!.review.id, reviewProcess!!.is_valid))
        mixedManager.addFragment(ReviewEmptyPageFragment::class.java, "tag_review_empty_page", ReviewEmptyPageFragment.createArguments(reviewProcess!!.is_valid))
        mixedManager.addFragment(ReviewDividerFragment::class.java, "tag_divider_4", ReviewDividerFragment.createArguments(true, DividerElement(SystemHelper.dipToPx(context, 14f), false), reviewProcess!!.is_valid, true))
    }

    override fun onAddClicked() {
        //不需要做什么
    }

    override fun onDeleteClicked() {
        //不需要做什么
    }

    /**
     * Keeps only members that are Contact instances, so other User types are dropped, and a null
     * list sends an empty one. It passes the process id, not review.id.
     */
    override fun onMembersChanged(members: ArrayList<User>?, isDelete: Boolean) {
        val contacts = ArrayList<Contact>()
        members?.forEach { if (it is Contact) contacts.add(it) }
        operatorPresenter.updateVisitors(reviewProcess!!.id, contacts)


    }

    override fun getOperatorPresenter(): ReviewOperatorPresenter {
        return operatorPresenter
    }

    override fun getInfoPresenter(): ReviewInfoPresenter {
        return infoPresenter
    }

    /**
     * Only RESULT_OK is handled; any other result is ignored, even for requests that belong to
     * editMemberPresenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                43 -> {
                    // The safe cast yields null if the extra is missing, and the nullable fragment
                    // cast skips the call if the feed is not in the list.
                    val comment = data?.getSerializableExtra("comment") as Comment?
                    comment?.let {
                        (mixedRecyclerView.findFragment("tag_review_comment_feed") as ReviewCommentFeedFragment?)?.addComment(comment)
                    }
                }
                8 -> {
                    // Loading started here is dismissed in showProcess on success or in
                    // handleException on failure.
                    ReviewUtils.showLoading(baseActivity, getPageTitle())
                    infoPresenter.getReviewInfo(reviewId)
                }
                else -> editMemberPresenter.onActivityResult(requestCode, resultCode, data)
            }

        }
    }


    /**
     * Does nothing while reviewProcess is null. A reviewer on an open process sees the action row
     * and the wide comment button is hidden. Everyone else sees only the wide comment button.
     * Separately, the whole bottom area is hidden whenever the process is not valid, whatever the
     * row choice.
     */
    private fun updateBottomBar() {
        reviewProcess?.let {
            if (ReviewUtils.isCurrentUserReviewer(it) && !it.is_closed) {
                llRoot.visibility = View.VISIBLE
                tvCommentBig.visibility = View.GONE
            } else {
                llRoot.visibility = View.GONE
                tvCommentBig.visibility = View.VISIBLE
            }
            if (!it.is_valid) {
                flBottom.visibility = View.GONE
            } else {
                flBottom.visibility = View.VISIBLE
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
     * Reuses the host's info presenter if the host implements IGetPresenter, so several views can
     * share one presenter. Each presenter registers this view under getPageTitle, and onDetach
     * removes it with the same key.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        infoPresenter = when (context) {
            is IGetPresenter ->  context.getInfoPresenter()
            else -> {
                ReviewInfoPresenter(this)
            }
        }

        infoPresenter.addInfoView(getPageTitle(), this)
        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.addView(getPageTitle(), this)
        redirectorPresenter = ReviewRedirectorPresenter()
        editMemberPresenter = EditMemberPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments. On first creation arguments must exist and hold
        // "review", or the !! calls throw.
        val bundle = savedInstanceState ?: arguments!!
        reviewProcess = bundle.getSerializable("review") as ReviewProcess?
        reviewId = reviewProcess!!.review.id
    }

    override fun onDetach() {
        super.onDetach()
        infoPresenter.removeInfoView(getPageTitle())
        operatorPresenter.removeView(getPageTitle())
        ReviewUtils.dismissLoading(baseActivity, getPageTitle())
    }

    /**
     * Saves the current process, including any updates from the presenters, so recreation restores
     * the latest version rather than the original argument.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("review", reviewProcess)
    }

    /**
     * Replaces the process and its id, refreshes the UI, and dismisses any loading started for
     * this page.
     */
    override fun showProcess(reviewProcess: ReviewProcess) {
        this.reviewProcess = reviewProcess
        reviewId = this.reviewProcess!!.review.id
        updateBottomBar()
        onActionLayoutCreated(actionLayoutManager)
        ReviewUtils.dismissLoading(baseActivity, getPageTitle())
    }

    override fun setProcessState(updateReview: Boolean, reviewProcess: ReviewProcess) {
        // The closed toast and the dismissal happen even when updateReview is false; only the
        // stored process and the UI refresh depend on the flag.
        baseActivity.showToast(getString(R.string.review_has_been_closed), ToastType.info)
        ReviewUtils.dismissLoading(baseActivity, getPageTitle())
        if (updateReview) {
            this.reviewProcess = reviewProcess
            onActionLayoutCreated(actionLayoutManager)
            updateBottomBar()
        }
    }

    /**
     * The toast always shows. Local visitors change only when needUpdate is true and a process is
     * loaded.
     */
    override fun setVisitors(needUpdate: Boolean, users: ArrayList<Contact>) {
        baseActivity.showToast(getString(R.string.visitor_has_been_updated), ToastType.info)
        if (needUpdate) {
            reviewProcess?.visitors = users
        }
    }

    /**
     * Clears this page's loading indicator first, then defers to the base class for the handled
     * result.
     */
    override fun handleException(error: Throwable): Boolean {
        ReviewUtils.dismissLoading(baseActivity, getPageTitle())
        return super.handleException(error)
    }

    /**
     * The simple class name serves as the key for presenter registration and for the shared
     * loading indicator.
     */
    public override fun getPageTitle(): String = ReceiverReviewInfoFragment::class.java.simpleName

    /**
     * Hands the current process back under "process" with RESULT_OK, closes the activity, and
     * returns true to consume the back press.
     */
    override fun handleBackPressed(): Boolean {
        val intent = Intent()
        intent.putExtra("process", reviewProcess)
        baseActivity.setResult(Activity.RESULT_OK, intent)
        baseActivity.finish()
        return true
    }

    override fun isActionBarMode() = true


}
