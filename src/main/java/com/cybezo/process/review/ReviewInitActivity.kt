/*
 * Starts a new review for the files passed in the launching intent. The user picks reviewer nodes
 * and visitors in two embedded fragments, whose listeners fill the inherited nodeDefinitions and
 * contacts lists. Removing a file or changing the nodes re-runs canSubmit to enable or disable the
 * confirm button. On confirm, the inputs are checked, the current user's node is put first, and a
 * submit request goes to operatorPresenter. The loading dialog then stays up until setEditable or
 * handleException closes the screen.
 */
package com.cybezo.process.review

import android.os.Bundle
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.AppDataCache
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.model.user.Contact
import com.cybezo.net.NetworkException
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewFileItemDelegate
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.process.review.widget.AddReviewVisitorFragment
import com.cybezo.process.review.widget.AddReviewerFragment
import com.cybezo.proya.R

class ReviewInitActivity : AbsReviewSettingActivity(), IReviewOperatorView {

    // Node holding the current user, put in front of the chosen reviewer nodes on submit
    private lateinit var firstDefinitionNode: ReviewNodeDefinition

    /**
     * Placed in R.id.reviewer_container; its listener replaces nodeDefinitions with the fragment's
     * whole current list.
     */
    private val reviewerFragment = AddReviewerFragment()

    /**
     * Placed in R.id.visitor_container; its listener replaces contacts, which are sent as the
     * request's visitors.
     */
    private val visitorFragment = AddReviewVisitorFragment()
    /**
     * Assigned at the end of onCreate, before any confirm tap can reach it, and used again in
     * onDestroy.
     */
    private lateinit var operatorPresenter:ReviewOperatorPresenter

    override fun getPageName(): String {
        return ReviewInitActivity::class.java.simpleName
    }

    /**
     * The items argument is ignored; this only re-checks the button against the current fileItems,
     * for example after the delegate removes a file.
     */
    override fun bindFileItems(items: ArrayList<ReviewFileItem>) {
        updateConfirmButton(canSubmit())
    }

    /**
     * Only item_is_deleted is handled here: the loading dialog is dismissed, the error is passed
     * on with a callback that leaves the screen, and true is returned. Every other error goes to
     * the base class.
     */
    override fun handleException(error: Throwable): Boolean {
        val excep = ExpectedExceptionHandler.getNetExceptionType(error)
        if (NetworkException.NetExcep.item_is_deleted == excep) {
            ReviewUtils.dismissLoading(this, pageName)
            handleException(error, Runnable { onBackPressed() })
            return true
        }
        return super.handleException(error)
    }

    override fun shouldLoadContent(): Boolean {
        actionLayoutManager!!.setParams(ActionLayoutManager.Params.builder()
                .rightText(getString(R.string.send_review))
                .backText(getString(R.string.cancel))
                .backClickListener(View.OnClickListener { onBackPressed() })
                .build())
        return true
    }

    /**
     * The visible flag is ignored; this is the success path, showing a toast, dismissing loading
     * and closing the screen.
     */
    override fun setEditable(visible: Boolean) {
        showToast(getString(R.string.init_review_succesful), ToastType.info)
        ReviewUtils.dismissLoading(this, pageName)
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        CybezoAnimationUtils.playExitAnimation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is optional; without it fileItems stays empty and a confirm tap stops at the
        // file check.
        val extras = intent.getSerializableExtra("ItemLists") as ArrayList<FileItem>?
        if (extras != null) {
            val list = ReviewFileItem.from(extras)
            fileItems.addAll(list)
            // All items go into fileItems, but only those with isYiqixie false are sent to
            // getOriginFileVersionList.
            reviewFilePresenter.getOriginFileVersionList(list.filter { !it.isYiqixie })
        }

        val user = ArrayList<Contact>()
        // The contact carries only the current user's id.
        val qualification = Contact().apply {
            id = AppDataCache.getUserInfo().id
        }
        user.add(qualification)
        firstDefinitionNode = ReviewNodeDefinition(1, user)

        etTitle.hint = getString(R.string.process_title_hint)
        tvConfirm.text = getString(R.string.send_review)
        // Checks run in order (title, then files, then nodes), and the first that fails shows a
        // toast and stops. description is read before any check.
        flConfirm.setOnClickListener { view ->
            description = tvDesc.text.toString()
            if(reviewTitle.isEmpty()){
                showToast(getString(R.string.please_enter_review_title), ToastType.info)
                return@setOnClickListener
            }
            if(fileItems.isEmpty()){
                showToast(getString(R.string.please_add_at_least_one_file_to_review), ToastType.info)
                return@setOnClickListener
            }
            if(nodeDefinitions.isEmpty()){
                showToast(getString(R.string.please_add_at_least_one_node), ToastType.info)
                return@setOnClickListener
            }
            // Dismissed later by setEditable or by handleException for a deleted item.
            ReviewUtils.showLoading(this, pageName)
            // Removing by identity first keeps a repeated tap from adding the node twice: nodes
            // [A,B] become [first,A,B], and another tap still gives [first,A,B].
            nodeDefinitions.removeAll { it === firstDefinitionNode }
            nodeDefinitions.add(0, firstDefinitionNode)
            val request = ReviewSubmitRequest.Builder()
                    .name(reviewTitle)
                    .description(description)
                    .itemVersions(fileItems)
                    .tasks(nodeDefinitions)
                    .visitors(contacts)
                    .build()
            operatorPresenter.initReview(request)
        }

        initDelegate()

        reviewerFragment.setOnAddReviewerListener(object : AddReviewerFragment.OnAddReviewerListener {
            override fun onReviewNodesChanged(definitions: List<ReviewNodeDefinition>) {
                nodeDefinitions.clear()
                nodeDefinitions.addAll(definitions)
                updateConfirmButton(canSubmit())
            }
        })
        supportFragmentManager.beginTransaction().replace(R.id.reviewer_container, reviewerFragment).commit()

        visitorFragment.setListener(object : AddReviewVisitorFragment.OnVisitorSelectedChangedListener {
            override fun onVisitorsSelected(visitors: List<Contact>) {
                contacts.clear()
                contacts.addAll(visitors)
            }
        })
        supportFragmentManager.beginTransaction().replace(R.id.visitor_container, visitorFragment).commit()
        refreshDisplayItems()

        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.addView(pageName, this)
        // Same effect as updateConfirmButton(canSubmit()).
        if(canSubmit()){
            updateConfirmButton(true)
        } else{
            updateConfirmButton(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the view added under the same pageName in onCreate.
        operatorPresenter.removeView(pageName)
    }

    private fun initDelegate() {
        // The -1 and false arguments are passed as they stand.
        val delegate = ReviewFileItemDelegate(context!!, -1, false)
        adapter.addDelegate(delegate)

        delegate.setCloseClickListener(object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(view: View, item: ReviewFileItem, position: Int) {
                // After removing the file, the list is redrawn and the confirm button re-checked.
                fileItems.remove(item)
                refreshDisplayItems()
                bindFileItems(fileItems)
            }
        })

        delegate.setOnItemClickListener(object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(view: View, item: ReviewFileItem, position: Int) {
                // Tapping a file opens its origin version in the browser.
                CybezoRedirector.openSimpleBrowserWithType(this@ReviewInitActivity, item.convertToOriginFileItem(), false, null, null)
            }
        })
    }
}
