/*
 * Shows one review process to its owner as a single scrolling page. Header, file list, process
 * info and comment feed child fragments sit in a mixed recycler view, separated by divider
 * fragments. A bottom bar holds comment and edit buttons. Presenters are obtained in onAttach and
 * unregistered in onDetach, so onAttach must run before createView's listeners or any callback
 * fire. The current ReviewProcess is kept in reviewProcess, replaced by presenter callbacks and
 * handed back to the calling activity when the user goes back.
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
import com.cybezo.file.folderlist.home.HomeDividerFragment
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewFeed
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
 * Acts as a view for both the info and the operator presenters, and also hands those presenters
 * out to children through IGetPresenter.
 */
class OwnerReviewInfoFragment : BaseFragment(), AddMemberContainerInterface, IGetPresenter, IReviewInfoView, IReviewOperatorView {
    public override fun getPageTitle(): String = OwnerReviewInfoFragment::class.java.simpleName

    internal lateinit var mixedRecyclerView: MixedRecyclerView
    private lateinit var mixedManager: FragmentMixedManager
    internal lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loading: View
    private lateinit var tvComment: TextView
    private lateinit var tvEdit: TextView

    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    internal lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var editMemberPresenter: EditMemberPresenter

    /**
     * Null only before onCreate or if no review was supplied; most methods dereference it with !!,
     * so a missing review throws once the view is built.
     */
    internal var reviewProcess: ReviewProcess? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority so a recreated fragment keeps the last process it was shown
        // rather than the one it was launched with; with neither bundle present the !! throws.
        val bundle = savedInstanceState ?: arguments!!
        reviewProcess = (bundle.getSerializable("review") as ReviewProcess?)
    }

    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        // Inflated without a parent; the framework attaches the returned view.
        val rootView = inflater.inflate(R.layout.layout_owner_review_info, null)
        mixedRecyclerView = rootView.findViewById<MixedRecyclerView>(R.id.recycler_view)!!
        refreshLayout = rootView.findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!
        loading = rootView.findViewById<View>(R.id.loading)!!
        tvComment = rootView.findViewById<TextView>(R.id.tv_comment)!!
        tvEdit = rootView.findViewById<TextView>(R.id.tv_edit)!!
        ViewCompat.setElevation(rootView.findViewById<View>(R.id.ll_bottom_view)!!, resources.getDimension(R.dimen.bottom_btn_elevation))
        tvComment.setOnClickListener {
            // Opens the comment input for the review's id; a comment coming back is handled under
            // request code 43 in onActivityResult.
            redirectorPresenter.openAtInput(this, reviewProcess!!.review.id)
        }
        tvEdit.setOnClickListener(OwnerReviewInfoFragmentOnCreateViewClosure2(this))
        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context))
        refreshLayout.setOnRefreshListener(OwnerReviewInfoFragmentOnCreateViewClosure3(this))
        refreshLayout.setOnLoadListener(OwnerReviewInfoFragmentOnCreateViewClosure4(this))
        // Edit is shown only while the review is pending commit; showProcess recomputes this
        // whenever a fresh process arrives.
        tvEdit.visibility = if (ReviewUtils.isPendingCommit(reviewProcess!!)) View.VISIBLE else View.GONE
        mixedRecyclerView.setMixedRefreshStateListener(OwnerReviewInfoFragmentOnCreateViewClosure5(this))
        // The manager must be populated before setup so the recycler view knows every child
        // fragment before reload; the loading view stays up until hideLoading is called.
        setupMixedManager()
        mixedRecyclerView.setup(mixedManager)
        showLoading()
        mixedRecyclerView.reload()
        return rootView
    }

    public override fun handleBackPressed(): Boolean {
        val intent = Intent()
        // The possibly updated process is returned with RESULT_OK so the caller can refresh its
        // copy; returning true consumes the back press.
        intent.putExtra("process", reviewProcess)
        baseActivity.setResult(Activity.RESULT_OK, intent)
        baseActivity.finish()
        return true
    }

    override fun onAddClicked() {

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // When the host activity implements IGetPresenter, this fragment shares the activity's
        // info presenter instead of creating its own.
        if (context is IGetPresenter) infoPresenter = (context as IGetPresenter).getInfoPresenter()
        else {
            infoPresenter = ReviewInfoPresenter(this)
        }
        // Views are registered under pageTitle, which is the class's simple name, and the same key
        // is used to remove them in onDetach.
        infoPresenter.addInfoView(pageTitle, this)

        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.addView(pageTitle, this)
        redirectorPresenter = ReviewRedirectorPresenter()
        editMemberPresenter = EditMemberPresenter(this, this)
    }

    override fun onDetach() {
        super.onDetach()
        // Unregistering keeps presenters from calling back into a detached fragment; any loading
        // dialog opened under this page's title is also dismissed.
        infoPresenter.removeInfoView(pageTitle)
        operatorPresenter.removeView(pageTitle)
        ReviewUtils.dismissLoading(baseActivity, pageTitle)
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    internal fun hideLoading() {
        loading.visibility = View.GONE
    }

    override fun onActionLayoutCreated(actionLayoutManager: ActionLayoutManager?) {
        val builder = ActionLayoutManager.Params.builder()
        builder.title(getString(R.string.review_detail)).backVisible(true).backClickListener(OwnerReviewInfoFragmentUpdateActionBarClosure(this))
        // The "more" action appears only for a known process that is not Closed, Rejected or
        // Passed; for any of those three the bar gets just the title and back button.
        if (reviewProcess != null && ReviewUtils.getReviewStatus(reviewProcess!!) !== ReviewStatus.Closed
                && ReviewUtils.getReviewStatus(reviewProcess!!) !== ReviewStatus.Rejected
                && ReviewUtils.getReviewStatus(reviewProcess!!) !== ReviewStatus.Passed) {
            builder.rightText(getString(R.string.more)).rightClickListener(OwnerReviewInfoFragmentUpdateActionBarClosure2(this))
        }
        getActionLayoutManager()?.setParams(builder.build())
    }

    override fun isActionBarMode(): Boolean {
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("review", reviewProcess)
    }

    private fun setupMixedManager() {
        mixedManager = FragmentMixedManager(childFragmentManager)
        // Child fragments appear in the order added, each under a tag; the comment feed's tag is
        // used later by findFragment to deliver new comments.
        mixedManager.addFragment(ReviewInfoHeaderFragment::class.java, "tag_header", ReviewInfoHeaderFragment.createArguments(true, reviewProcess!!))
        mixedManager.addFragment(HomeDividerFragment::class.java, "tag_divider_1")
        mixedManager.addFragment(ReviewFileListFragment::class.java, "tag_file_list", ReviewFileListFragment.createArguments(true, reviewProcess!!.review.id, reviewProcess!!.is_valid))
        mixedManager.addFragment(HomeDividerFragment::class.java, "tag_divider_2")
        mixedManager.addFragment(ReviewProcessInfoFragment::class.java, "tag_process_info", ReviewProcessInfoFragment.createArguments(reviewProcess!!))
        mixedManager.addFragment(HomeDividerFragment::class.java, "tag_divider_3")
        mixedManager.addFragment(ReviewCommentFeedFragment::class.java, "tag_review_comment_feed", ReviewCommentFeedFragment.newArguments(reviewProcess!!.review.id, reviewProcess!!.is_valid))
        // Final divider is 14dp converted to pixels for the current screen density.
        mixedManager.addFragment(HomeDividerFragment::class.java, "tag_divider_4", HomeDividerFragment.newArguments(true, DividerElement(SystemHelper.dipToPx(context, 14f), false)))
    }

    override fun showProcess(process: ReviewProcess) {
        reviewProcess = process
        // Rebuilding the action bar re-evaluates the "more" action against the new status, e.g.
        // hiding it once the review becomes Passed.
        onActionLayoutCreated(actionLayoutManager)
        tvEdit.visibility = if (ReviewUtils.isPendingCommit(process)) View.VISIBLE else View.GONE
        ReviewUtils.dismissLoading(baseActivity, pageTitle)
    }

    override fun onMembersChanged(userList: ArrayList<User>?, isInCircle: Boolean) {
        // Only User entries that are Contacts are forwarded; a null list sends an empty list,
        // which clears the visitors.
        var contacts = ArrayList<Contact>()
        if (userList != null)
            for (user in userList) if (user is Contact) contacts.add(user)
        operatorPresenter.updateVisitors(reviewProcess!!.id, contacts)
    }

    override fun showFeeds(feeds: List<ReviewFeed>, offset: Int, maxOffset: Int) {
        // Uses IReviewInfoView's own implementation explicitly, since the class has more than one
        // supertype.
        super<IReviewInfoView>.showFeeds(feeds, offset, maxOffset)
    }

    override fun setProcessState(isDelete: Boolean, process: ReviewProcess) {
        // The closed-review toast is shown on every call; the process and action bar are updated
        // only when isDelete is true.
        baseActivity.showToast(getString(R.string.review_has_been_closed), ToastType.info)
        ReviewUtils.dismissLoading(baseActivity, pageTitle)
        if (isDelete) {
            reviewProcess = process
            onActionLayoutCreated(actionLayoutManager)
        }
    }

    override fun onDeleteClicked() {

    }

    override fun getInfoPresenter() = infoPresenter

    override fun getOperatorPresenter() = operatorPresenter

    override fun setVisitors(isDelete: Boolean, visitorList: ArrayList<Contact>) {
        baseActivity.showToast(getString(R.string.visitor_has_been_updated), ToastType.info)
        if (isDelete) {
            // Local copy is updated only when isDelete is true; otherwise only the toast is shown.
            reviewProcess?.let { it.visitors = visitorList }
        }
    }

    override fun handleException(e: Throwable): Boolean {
        ReviewUtils.dismissLoading(baseActivity, pageTitle)
        // Loading is dismissed first so an error never leaves the dialog on screen; the base class
        // decides whether the error counts as handled.
        return super.handleException(e)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Results other than RESULT_OK are ignored entirely, including by the member editor.
            if (requestCode == 43) {
                val comment = data?.getSerializableExtra("comment") as Comment?
                if (comment != null) {
                    // The feed fragment may not exist yet if the list has not loaded; in that case
                    // the comment is dropped.
                    val fragment = mixedRecyclerView.findFragment("tag_review_comment_feed") as ReviewCommentFeedFragment?
                    if (fragment != null) {
                        fragment.addComment(comment)
                    }
                }
            } else if (requestCode == 8) {
                // Refetches the review by id; the result arrives through showProcess, which
                // dismisses this loading dialog.
                ReviewUtils.showLoading(baseActivity, pageTitle)
                infoPresenter.getReviewInfo(reviewProcess!!.review.id)
            } else
                editMemberPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }
}
