/*
 * Lets the user edit an existing review process and submit it again. onCreate reads the process
 * and its file list from the intent, or from saved state after recreation. It sets the first node
 * definition aside so that only the later nodes can be edited, and snapshots the title,
 * description, nodes and files before building the views. The reviewer fragment, the visitor
 * fragment and the file delegate all write into the inherited nodeDefinitions, contacts and
 * fileItems lists. On confirm, those lists are compared with the snapshot, and a request holding
 * only the changed parts goes to ReviewOperatorPresenter, whose result arrives in
 * onReviewRecommitted.
 */
package com.cybezo.process.review

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.cybezo.CybezoRedirector
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.filecache.CybezoFileCache
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewFileItemDelegate
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.process.review.widget.AddReviewVisitorFragment
import com.cybezo.process.review.widget.AddReviewerFragment
import com.cybezo.proya.R
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

/**
 * 重新提交评审的Activity
 */
class ReviewEditActivity : AbsReviewSettingActivity(), IReviewOperatorView {
    /**
     * review.id of the original process. It is passed to the file delegate and the file browser,
     * while the recommit request is keyed by processId.
     */
    private var reviewId = -1L
    /**
     * Id of the review info returned by ReviewUtils.getRecentReviewInfo. This value, not reviewId,
     * is what goes into ReviewSubmitRequest.reviewId.
     */
    private var processId = -1L
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    private lateinit var originProcess: ReviewProcess
    private val reviewerFragment = AddReviewerFragment()
    private val visitorFragment = AddReviewVisitorFragment()
    /**
     * First entry of the definition history. It is kept out of nodeDefinitions so the reviewer
     * fragment never shows it, and it is put back at index 0 only when the request is built.
     */
    private lateinit var firstDefinitionNode: ReviewNodeDefinition
    private var originalDescription = ""
    private var originalName = ""

    // Snapshot of the original values, used to send only changed fields on recommit
    private fun loadOriginalData() {
        // Must run after onCreate has removed the first node and filled fileItems, so that it
        // snapshots exactly the editable nodes and files. It stores the results of
        // ReviewUtils.deepCopy rather than the live objects, and the !! makes a null copy throw
        // here.
        originalDescription = description
        originalName = reviewTitle
        for (definition in nodeDefinitions) {
            nodeDefinitions2.add(ReviewUtils.deepCopy(definition)!!)
        }
        for (item in fileItems) {
            fileItems2.add(ReviewUtils.deepCopy(item)!!)
        }
    }

    /**
     * Editable nodes in their original order. hasNodesChanged later puts firstDefinitionNode at
     * its front.
     */
    private val nodeDefinitions2 = ArrayList<ReviewNodeDefinition>()
    /**
     * Original file list. After recreation it is replaced by the copy saved in
     * onSaveInstanceState.
     */
    private val fileItems2 = ArrayList<ReviewFileItem>()

    private fun hasDescriptionChanged(): Boolean {
        // Reads the description that the confirm handler takes from tvDesc just before building
        // the request, so text typed into the field counts here.
        return originalDescription != description
    }

    private fun hasNameChanged(): Boolean {
        return originalName != reviewTitle
    }

    private fun hasNodesChanged(): Boolean {
        // the first node is kept out of the editable list, so put it back into the snapshot before comparing
        if (nodeDefinitions2.firstOrNull() !== firstDefinitionNode) {
            // The identity check (!==) makes a repeat call insert the node only once, for example
            // a second tap after a failed recommit.
            nodeDefinitions2.add(0, firstDefinitionNode)
        }
        var hasNodesChanged = false
        // Different sizes mean a change. Otherwise elements are compared by equals at the same
        // index, so a reordering also counts. Example: snapshot [A, B, C] against live [A, C, B]
        // differs at index 1.
        if (nodeDefinitions2.size == nodeDefinitions.size) {
            var i = 0
            for (definition in nodeDefinitions) {
                if (definition != nodeDefinitions2[i++]) {
                    hasNodesChanged = true
                    break
                }
            }
        } else {
            hasNodesChanged = true
        }
        return hasNodesChanged
    }

    private fun hasFilesChanged(): Boolean {
        var hasFilesChanged = false
        // Same index-by-index rule as for nodes. Removing one file, or swapping one for a newer
        // version, marks the list changed, and then the full current list is sent.
        if (fileItems2.size == fileItems.size) {
            var i = 0
            for (item in fileItems) {
                if (item != fileItems2[i++]) {
                    hasFilesChanged = true
                    break
                }
            }
        } else {
            hasFilesChanged = true
        }
        return hasFilesChanged
    }

    private fun collectDefinitions(process: ReviewProcess): ArrayList<ReviewNodeDefinition> {
        // Flattens process_definition_history in order. ReviewNodeDefinition entries are kept as
        // they are, ReviewNodeInfo entries are converted, and entries of any other type are
        // dropped. Index 0 of the result is the node that onCreate sets aside.
        val definitions = ArrayList<ReviewNodeDefinition>()
        for (node in process.review.process_definition_history) {
            if (node is ReviewNodeInfo) {
                definitions.add(node.convertToDefinition())
            } else if (node is ReviewNodeDefinition) {
                definitions.add(node)
            }
        }
        return definitions
    }

    fun initView() {
        tvConfirm.text = getString(R.string.recommit)
        flConfirm.setOnClickListener {
            // The checks run in order and only the first failure is shown; -1 means no error.
            // nodeDefinitions is checked before the first node is put back, so at least one
            // editable node is required.
            var errorTip = -1
            if (reviewTitle.isEmpty()) {
                errorTip = R.string.please_enter_review_title
            } else if (fileItems.isEmpty()) {
                errorTip = R.string.please_add_at_least_one_file_to_review
            } else if (nodeDefinitions.isEmpty()) {
                errorTip = R.string.please_add_at_least_one_node
            }
            if (errorTip != -1) {
                showToast(getString(errorTip), ToastType.info)
                return@setOnClickListener
            }
            ReviewUtils.showLoading(this, pageName)
            // Restores the set-aside first node so the request carries the full node list. By the
            // time hasNodesChanged compares the lists, both have it at the front.
            if (nodeDefinitions.firstOrNull() !== firstDefinitionNode) {
                nodeDefinitions.add(0, firstDefinitionNode)
            }
            description = tvDesc.text.toString()
            // An unchanged name, description, file list or node list is sent as null, while
            // visitors are always sent. Example: if only the title was edited, name is set and the
            // other three are null.
            val request = ReviewSubmitRequest.Builder()
                .reviewId(processId)
                .name(if (hasNameChanged()) reviewTitle else null)
                .description(if (hasDescriptionChanged()) description else null)
                .itemVersions(if (hasFilesChanged()) fileItems else null)
                .tasks(if (hasNodesChanged()) nodeDefinitions else null)
                .visitors(contacts)
                .build()
            operatorPresenter.recommitReview(request)
        }
        reviewerFragment.setOnAddReviewerListener(object : AddReviewerFragment.OnAddReviewerListener {
            // The fragment reports its whole edited list, which replaces nodeDefinitions before
            // the confirm button is re-evaluated. That list never contains the first node.
            override fun onReviewNodesChanged(definitions: List<ReviewNodeDefinition>) {
                nodeDefinitions.clear()
                nodeDefinitions.addAll(definitions)
                super@ReviewEditActivity.updateConfirmButton(canSubmit())
            }
        })
        // The reviewer fragment is attached only when at least one editable node exists, and it
        // receives that list as its argument.
        if (nodeDefinitions.isNotEmpty()) {
            val args = Bundle()
            args.putSerializable("REVIEW_NODE_DEFINITIONS", nodeDefinitions)
            reviewerFragment.arguments = args
            supportFragmentManager.beginTransaction().replace(R.id.reviewer_container, reviewerFragment)
                .commit()
        }
        // The visitor fragment is attached in every case, but it gets the current contacts as an
        // argument only when there are some.
        if (contacts.isNotEmpty()) {
            val args = Bundle()
            args.putSerializable("original_list", contacts)
            visitorFragment.arguments = args
        }
        visitorFragment.setListener(ReviewEditActivityInitViewClosure3(this))
        supportFragmentManager.beginTransaction().replace(R.id.visitor_container, visitorFragment)
            .commit()
        etTitle.setText(reviewTitle)
        if (!TextUtils.isEmpty(description)) {
            tvDesc.text = description
        }
        refreshDisplayItems()
        super.updateConfirmButton(canSubmit())
    }

    /**
     * Used as the key for registering with the presenter and for the loading dialog shown and
     * dismissed around a recommit.
     */
    override fun getPageName(): String = ReviewEditActivity::class.java.simpleName

    override fun bindFileItems(items: ArrayList<ReviewFileItem>) {
        // Only re-evaluates the confirm button. Callers that change the list call
        // refreshDisplayItems themselves.
        super.updateConfirmButton(canSubmit())
    }

    override fun showVersionChange(
        newestExists: Boolean,
        oldVersionFile: ReviewFileItem,
        newVersionFile: ReviewFileItem
    ) {
        val msg: String
        if (newestExists) {
            // Swaps the new version into the old one's position, found by equals, so the file
            // order is kept. If the old file is not found, the list is left as it is.
            val position = fileItems.indexOf(oldVersionFile)
            if (position >= 0) {
                fileItems[position] = newVersionFile
            }
            refreshDisplayItems()
            msg = getString(R.string.update_to_newest_successful)
        } else msg = getString(R.string.file_is_newest)
        showToast(msg, ToastType.info)
    }

    override fun shouldLoadContent(): Boolean {
        // Sets the title and a back action labelled with the cancel text.
        actionLayoutManager!!.setParams(
            ActionLayoutManager.Params.builder().title(getString(R.string.review_edit))
                .backText(getString(R.string.cancel))
                .backClickListener(ReviewEditActivityUpdateActionBarBuilderClosure(this)).build()
        )
        return true
    }

    override fun onReviewRecommitted(success: Boolean) {
        // The loading dialog is dismissed on both outcomes. Only on success does the activity
        // return RESULT_OK to its caller and close.
        ReviewUtils.dismissLoading(baseActivity, pageName)
        if (!success) {
            return
        }
        showToast(getString(R.string.review_recommit_success), ToastType.info)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        CybezoAnimationUtils.playExitAnimation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the intent extras, so after recreation the file list
        // keeps the edits made before it.
        originProcess = if (savedInstanceState == null) {
            (intent.getSerializableExtra("process")) as ReviewProcess
        } else {
            (savedInstanceState.getSerializable("process")) as ReviewProcess
        }
        val list =
            (if (savedInstanceState == null) intent.getSerializableExtra("fileList") else savedInstanceState.getSerializable(
                "fileList"
            )) as ArrayList<ReviewFileItem>?
        if (list != null) {
            fileItems.addAll(list)
        }
        reviewId = originProcess.review.id
        processId = ReviewUtils.getRecentReviewInfo(originProcess).id
        reviewTitle = originProcess.name
        if (!TextUtils.isEmpty(originProcess.description)) {
            description = originProcess.description
        }
        nodeDefinitions.clear()
        nodeDefinitions.addAll(collectDefinitions(originProcess))
        // Relies on the history yielding at least one node. Index 0 becomes firstDefinitionNode
        // and is then removed from the editable list.
        firstDefinitionNode = nodeDefinitions[0]
        nodeDefinitions.removeAt(0)
        if (originProcess.visitors != null) {
            contacts.clear()
            contacts.addAll(originProcess.visitors)
        }
        loadOriginalData()
        // After recreation, fileItems already holds the edited list, so the snapshot just taken is
        // replaced with the saved original list.
        val originalList = savedInstanceState?.getSerializable("originalFileList") as ArrayList<ReviewFileItem>?
        if (originalList != null) {
            fileItems2.clear()
            fileItems2.addAll(originalList)
        }
        // The presenter is created and this view registered before initView, whose confirm handler
        // uses it. onDestroy removes the registration under the same page name.
        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.addView(pageName, this)
        initDelegate()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        operatorPresenter.removeView(pageName)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("process", originProcess)
        outState.putSerializable("fileList", fileItems)
        // Saving the snapshot alongside the live list lets the file change check still compare
        // against the first load after recreation.
        outState.putSerializable("originalFileList", fileItems2)
    }

    private fun initDelegate() {
        val delegate = ReviewFileItemDelegate(context!!, reviewId, true)
        adapter.addDelegate(delegate)
        delegate.setMoreClickListener(object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(
                itemView: View?,
                item: ReviewFileItem,
                position: Int
            ) {
                // Opens a bottom menu. The chosen action is identified by comparing the item text
                // with string resources.
                val bottomSlidingDialog = SlidingMenuFactory(context).showFileOperationDialog(
                    true,
                    true,
                    true,
                    false
                )
                bottomSlidingDialog.setOnMenuItemClickListener(object : MenuItemClickListener {
                    override fun onMenuItemClick(
                        itemBean: MenuItemBean,
                        v: View?,
                        position: Int
                    ) {
                        val action = itemBean.text
                        if (action == getString(R.string.view_origin_file)) {
                            reviewFilePresenter.gotoPreviewOriginFile(item.convertToOriginFileItem().id)
                        } else if (action == getString(R.string.update_to_newest)) {
                            // Asks the presenter for a newer version of this file. The outcome is
                            // shown through showVersionChange.
                            reviewFilePresenter.updateFileVersion(item)
                        } else if (action == getString(R.string.delete_file)) {
                            val dialog = SimpleDialogBuilder.builder()
                                .setContent(getString(R.string.are_you_sure_to_delete_this_file))
                                .setOkText(getString(R.string.delete))
                                .setCancelText(getString(R.string.ask_next))
                                .setOnClickListener(object : DialogInterface.OnClickListener {
                                    override fun onClick(
                                        dialog: DialogInterface,
                                        which: Int
                                    ) {
                                        dialog.dismiss()
                                        // Only the positive button deletes. bindFileItems then
                                        // refreshes the confirm button and refreshDisplayItems
                                        // redraws the list.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            fileItems.remove(item)
                                            bindFileItems(fileItems)
                                            refreshDisplayItems()
                                        }
                                    }
                                }).build()
                            dialog.show(
                                baseActivity.supportFragmentManager,
                                "file_delete_dialog"
                            )
                        }
                    }
                })
                bottomSlidingDialog.show(
                    baseActivity as OptionDialogManagerImpl?,
                    "ReviewFileMoreDialog"
                )
            }
        })
        delegate.setOnItemClickListener(object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(
                itemView: View?,
                item: ReviewFileItem,
                position: Int
            ) {
                val entry = item.convertToReviewFileItem()
                var list: ArrayList<FileItem>? = null
                // For a picture, every picture in fileItems is collected in list order and passed
                // to the browser. For any other file, list stays null.
                if (CybezoFileCache.isPictureItem(entry)) {
                    list = ArrayList()
                    for (reviewFileItem in fileItems) {
                        val picItem =
                            reviewFileItem.convertToReviewFileItem()
                        if (CybezoFileCache.isPictureItem(picItem)) {
                            list.add(picItem)
                        }
                    }
                }
                CybezoRedirector.openSimpleBrowser(
                    baseActivity,
                    entry,
                    list,
                    reviewId
                )
            }
        })
    }

}
