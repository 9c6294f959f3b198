/*
 * Shows an approval's comments as a mixed list whose rows come from the
 * ApprovalCommentListPresenter item list, which holds the repository's comment model. refresh asks
 * the presenter to load items for the review id, and the presenter calls back through
 * onCommentChanged and showLoading. Three adapter delegates render rows. The comment delegate's
 * listeners route clicks to the redirector presenter, to clipboard copying or to opening the
 * user's contact page.
 */
package com.cybezo.process.approval.view

import com.cybezo.base.baseutils.ThirdPartyRedirect
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.BaseMixedListDataView
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.CybezoRedirector
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate
import com.cybezo.model.AppDataCache
import com.cybezo.model.Comment
import com.cybezo.model.user.User
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalCommentListPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter
import com.cybezo.proya.R

class ApprovalCommentView(private val pageInterface: BasePageInterface,
                          private val modelRepository: ApprovalModelRepository
) : BaseMixedListDataView(), IApprovalCommentListView {

    private var listPresenter: ApprovalCommentListPresenter
    private var redirectorPresenter: ApprovalRedirectorPresenter

    companion object {
        val TAG = ApprovalCommentView::class.java.simpleName
    }

    /**
     * The presenters are created before registerDelegates runs because the listeners registered
     * there capture redirectorPresenter and pageInterface. The model is set last, so the list
     * presenter already has its view when it gets data.
     */
    init {
        listPresenter = ApprovalCommentListPresenter(pageInterface, this)
        redirectorPresenter = ApprovalRedirectorPresenter()
        registerDelegates(delegates)
        listPresenter.setModel(this.modelRepository.commentModel)
    }

    override fun loadData() {
    }

    /**
     * loadData does nothing, so comments load only through refresh, which always uses the
     * repository's current reviewId.
     */
    override fun refresh() {
        listPresenter.loadItems(modelRepository.reviewId)
    }

    fun addComment(comment: Comment) {
        listPresenter.addComment(comment)
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        val commentDelegate = CommentDelegate(this, pageInterface.baseActivity)
        // Tapping a comment by someone else opens the at-input screen with that author as contact.
        // Tapping your own comment, where ids are equal, does nothing. A fragment page starts it
        // through the fragment, any other page through its activity.
        commentDelegate.setOnItemClickListener(ItemClickListener<Comment> { _, value, _ ->
            if (AppDataCache.getUserInfo().getId() != value.user.id) {
                if (pageInterface is BaseFragment)
                    redirectorPresenter.startAtInputFromFragmentWithContact(pageInterface as BaseFragment, modelRepository.reviewId, value.user)
                else
                    redirectorPresenter.startAtInputWithContact(pageInterface.baseActivity, modelRepository.reviewId, value.user)
            }
        })
        // Only text comments are copied; long-pressing a voice comment does nothing and shows no
        // toast.
        commentDelegate.setOnItemLongClickListener(ItemClickListener<Comment> { view, comment, i ->
            if (!comment.is_voice) {
                val activity = pageInterface.baseActivity
                ThirdPartyRedirect.copyToClipboard(activity, comment.content)
                MessageToast.showToastText(activity, activity.getString(R.string.review_been_copied))
            }
        })
        commentDelegate.setOnUserClickListener(ItemClickListener { _, contact, _ -> CybezoRedirector.openUserContact(pageInterface.baseActivity, contact) })
        adapterDelegates.add(commentDelegate)
        adapterDelegates.add(VerticalEmptyDelegate(pageInterface.baseActivity))
        adapterDelegates.add(TitleElementDelegate(pageInterface.baseActivity))
    }

    /**
     * The changed comment is ignored, and the whole list is redrawn.
     */
    override fun onCommentChanged(comment: Comment) {
        notifyDataChanged()
    }

    /**
     * Positions index straight into the presenter's list, so they must stay below getDisplayCount.
     */
    override fun getItemData(i: Int): Any {
        return listPresenter.getItems()[i]
    }

    override fun getDisplayCount(): Int {
        return listPresenter.getItems().size
    }

    override fun showLoading() {
        setLoadingState(true)
    }


}
