/*
 * Shows a review's comments and its feed history in one list, with a tab header switching between
 * the two. The presenters come from the parent fragment in onAttach. onCreate then registers this
 * fragment as their view under pageTitle, and onDetach unregisters it. refresh asks the info
 * presenter for comments and the first feed page. The results arrive through showCommentList and
 * showFeeds, which fill the nested Adapter and rebuild its flat item list. Later feed pages are
 * requested from onLoadComplete, and only while the feeds tab is showing.
 */
package com.cybezo.process.review.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cybezo.base.baseutils.ThirdPartyRedirect
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate
import com.cybezo.model.AppDataCache
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.collection.delegate.TabLayoutDelegate
import com.cybezo.process.review.delegate.ReviewFeedAgreeDelegate
import com.cybezo.process.review.delegate.ReviewFeedBackDelegate
import com.cybezo.process.review.delegate.ReviewFeedCommitDelegate
import com.cybezo.process.review.delegate.ReviewFeedEditDelegate
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewCommentView
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.proya.R
import java.io.Serializable

class ReviewCommentFeedFragment : BaseMixedListDataFragment(), IReviewCommentView, IReviewInfoView, IReviewOperatorView {
    /**
     * Set from each showFeeds response and compared in onLoadComplete to decide whether another
     * feed page should be fetched.
     */
    internal var currentPage = 0
    internal var totalPages = 0
    /**
     * Stays -1 when the arguments carry no id; showProcess and setProcessState replace it with the
     * presenter's review id.
     */
    internal var reviewId = -1L
    internal lateinit var adapter: Adapter
    private lateinit var infoPresenter: ReviewInfoPresenter
    internal lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    /**
     * When false, getDisplayCount reports 0, so the list shows nothing even though the adapter
     * still holds items.
     */
    private var isValid = true

    override fun getItemData(position: Int): Any = adapter.getItem(position)

    override fun getPageTitle(): String = ReviewCommentFeedFragment::class.java.simpleName
    override fun getDisplayCount(): Int = if (isValid) adapter.count() else 0

    /**
     * Holds the tab header followed by either the comment list or the feed list.
     */
    internal class Adapter(val fragment: ReviewCommentFeedFragment) {
        /**
         * Records which tab items currently mirrors, so refresh rebuilds that same tab.
         */
        private var showingFeeds = false
        /**
         * Flat list read by getItem; after any show call, position 0 is the header.
         */
        private val items = ArrayList<Serializable>()
        private val header = TabLayoutDelegate.Element()
        private val comments = ArrayList<Comment>()
        private val feeds = ArrayList<ReviewFeed>()
        /**
         * One empty element serves both tabs, and its text is always the empty-comment string.
         */
        private var emptyElement = VerticalEmptyDelegate.Element()

        init {
            // Tab order is comments first, then feeds; each add returns the element, which is why
            // the calls chain.
            header.add(fragment.getString(R.string.comment)).add(fragment.getString(R.string.feeds))
                    .paddingLeft(SystemHelper.dipToPx(fragment.context, 30f))
                    .paddingRight(SystemHelper.dipToPx(fragment.context, 30f))
            emptyElement.content = fragment.getString(R.string.empty_comment)
        }

        fun getItem(pos: Int): Any {
            return items[pos]
        }

        /**
         * Rebuilds items from the stored lists, so changes made by addComment, setComments,
         * setFeeds or appendFeeds appear only after this call.
         */
        fun refresh() {
            if (showingFeeds)
                showFeeds()
            else
                showComments()
            fragment.notifyDataChanged()
        }

        /**
         * Only stores the comment; the caller must call refresh for it to show.
         */
        fun addComment(comment: Comment) {
            comments.add(comment)
        }

        fun setComments(comments: List<Comment>) {
            this.comments.clear()
            this.comments.addAll(comments)
        }

        fun setFeeds(feeds: List<ReviewFeed>) {
            this.feeds.clear()
            this.feeds.addAll(feeds)
        }

        fun isShowingFeeds(): Boolean {
            return showingFeeds
        }

        /**
         * For example, three comments give items of [header, c1, c2, c3], size 4; no comments give
         * [header, empty], size 2.
         */
        fun showComments() {
            items.clear()
            items.add(header)
            if (comments.size == 0) {
                items.add(emptyElement)
            } else {
                items.addAll(comments)
            }
            showingFeeds = false
        }

        /**
         * Used for pages after the first, adding them after the feeds already loaded.
         */
        fun appendFeeds(feeds: List<ReviewFeed>) {
            this.feeds.addAll(feeds)
        }

        fun showFeeds() {
            items.clear()
            items.add(header)
            if (feeds.size == 0) {
                items.add(emptyElement)
            } else {
                items.addAll(feeds)
            }
            showingFeeds = true
        }

        fun count(): Int {
            return items.size
        }
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        // The delegates decide which item types each one renders; the comment delegate also
        // receives the user, content and item click listeners below.
        val commentDelegate = ReviewCommentFeedFragmentAddAdapterDelegateCommentDelegateClosure(this, context)
        val tabLayoutDelegate = TabLayoutDelegate(context)
        adapterDelegates.add(tabLayoutDelegate)
        adapterDelegates.add(commentDelegate)
        adapterDelegates.add(VerticalEmptyDelegate(context))
        adapterDelegates.add(ReviewFeedCommitDelegate(context!!))
        adapterDelegates.add(ReviewFeedAgreeDelegate(context!!))
        adapterDelegates.add(ReviewFeedBackDelegate(context!!))
        adapterDelegates.add(ReviewFeedEditDelegate(context!!))
        commentDelegate.setOnUserClickListener(object : ItemClickListener<Comment> {
            override fun onItemClick(view: View?, value: Comment, position: Int) {
                // Tapping another user's entry opens at-input for that user; tapping your own does
                // nothing.
                if (AppDataCache.getUserInfo().id != value.user.id)
                    redirectorPresenter.openAtInputForContact(this@ReviewCommentFeedFragment, reviewId, value.user)
            }
        })
        commentDelegate.setOnContentClickListener(object : ItemClickListener<Comment> {
            override fun onItemClick(view: View?, bean: Comment, position: Int) {
                // Only text comments are copied to the clipboard; voice comments are ignored.
                if (!bean.is_voice) {
                    ThirdPartyRedirect.copyToClipboard(activity, bean.content)
                    MessageToast.showToastText(activity, getString(R.string.review_been_copied))
                }
            }
        })
        tabLayoutDelegate.setOnTabClickListener(ReviewCommentFeedFragmentAddAdapterDelegateClosure3(this))
        commentDelegate.setOnItemClickListener(ReviewCommentFeedFragmentAddAdapterDelegateClosure4(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments, so values replaced by showProcess survive recreation.
        if (savedInstanceState != null) {
            reviewId = savedInstanceState.getLong("review_id")
            isValid = savedInstanceState.getBoolean("isValid")
        } else {
            // arguments!! throws if the fragment was created without a bundle such as the one from
            // newArguments.
            reviewId = arguments!!.getLong("review_id", -1)
            isValid = arguments!!.getBoolean("isValid", true)

        }
        adapter = Adapter(this)
        // The key is pageTitle, which is the class's simple name and therefore the same for every
        // instance.
        infoPresenter.addInfoView(pageTitle, this)
        infoPresenter.addCommentView(pageTitle, this)
        operatorPresenter.addView(pageTitle, this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("review_id", reviewId)
        outState.putBoolean("isValid", isValid)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()
        infoPresenter.removeInfoView(pageTitle)
        operatorPresenter.removeView(pageTitle)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // parentFragment must implement IGetPresenter, otherwise the cast throws; this runs before
        // onCreate, which relies on infoPresenter.
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        operatorPresenter = (parentFragment as IGetPresenter).getOperatorPresenter()
        redirectorPresenter = ReviewRedirectorPresenter()
    }

    override fun refresh() {
        // Both requests are sent together, and feeds always restart at page 1.
        infoPresenter.getReviewCommentList(reviewId)
        infoPresenter.getReviewFeedList(reviewId, 1)
    }

    override fun onLoadComplete() {
        // Example: on the feeds tab with currentPage 1 and totalPages 3, page 2 is requested and
        // currentPage becomes 2 before the reply arrives. On the comments tab, nothing more is
        // loaded.
        if (currentPage < totalPages && adapter.isShowingFeeds()) {
            setRefreshing(true)
            infoPresenter.getReviewFeedList(reviewId, ++currentPage)
        } else
            setRefreshing(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 43 is handled; a missing or absent "comment" extra yields null and is
        // skipped.
        if (resultCode == Activity.RESULT_OK && requestCode == 43) {
            val comment = data?.getSerializableExtra("comment") as Comment?
            if (comment != null)
                addComment(comment)
        }
    }

    /**
     * 添加评论内容
     */
    fun addComment(comment: Comment) {
        adapter.addComment(comment)
        adapter.refresh()
    }

    override fun showProcess(reviewProcess: ReviewProcess) {
        // Takes the id and validity from the presenter, then fetches both lists again.
        reviewId = reviewProcess.review.id
        isValid = reviewProcess.is_valid
        refresh()
    }

    override fun setProcessState(isSucceed: Boolean, reviewProcess: ReviewProcess) {
        // Only a successful operation refetches; isValid is left unchanged here.
        if (isSucceed) {
            reviewId = reviewProcess.review.id
            refresh()
        }
    }

    override fun showCommentList(reviewComments: List<Comment>) {
        adapter.setComments(reviewComments)
        adapter.refresh()
        setLoadingState(true)
    }

    /**
     * A page above 1 is appended and page 1 replaces the list. Example: page 2 of 3 is appended,
     * and refreshing stays on while the feeds tab shows, because more pages remain.
     */
    override fun showFeeds
                    (feeds: List<ReviewFeed>, currentPage: Int, totalPage: Int) {
        this.currentPage = currentPage
        this.totalPages = totalPage
        setLoadMoreEnabled(true)
        if (currentPage > 1)
            adapter.appendFeeds(feeds)
        else
            adapter.setFeeds(feeds)
        if (this.currentPage < this.totalPages && adapter.isShowingFeeds())
            setRefreshing(true)
        else
            setRefreshing(false)
        adapter.refresh()

    }

    companion object {

        /**
         * These keys must match the ones onCreate reads.
         */
        fun newArguments(reviewId: Long, isValid: Boolean): Bundle {

            val bundle = Bundle()
            bundle.putLong("review_id", reviewId)
            bundle.putBoolean("isValid", isValid)
            return bundle
        }
    }
}
