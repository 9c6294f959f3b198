/*
 * Shows a review's files as a mixed list: a title header, then either the first three files
 * followed by an expand/collapse row, or all files when expanded. onAttach registers the fragment
 * with the parent's info presenter and builds the file presenter and the inner Adapter. The
 * presenters then push data back through showProcess and appendFiles. The inner Adapter keeps the
 * full file list and rebuilds the flat row list from it whenever the files or the expand state
 * change; the base class reads rows through getItemData and getDisplayCount.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.base.list.TitleElement
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.model.filecache.CybezoFileCache
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.process.review.TinyFileItem
import com.cybezo.process.review.delegate.ReviewFileItemDelegate
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewFilePresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewFileView
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.proya.R
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import java.io.Serializable
import java.util.ArrayList

class ReviewFileListFragment : BaseMixedListDataFragment(), IReviewFileView, IReviewInfoView {
    /**
     * Stays -1 until arguments, saved state or showProcess supply a review; the same value is
     * copied into fileItemDelegate so that clicks in rows use the current review.
     */
    private var reviewId = -1L
    private var isOwner: Boolean = false
    private var isValid: Boolean = true
    private lateinit var adapter: Adapter
    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var filePresenter: ReviewFilePresenter
    private lateinit var fileItemDelegate: ReviewFileItemDelegate
    /**
     * Asks the presenter for the file list of the current review; the result comes back through
     * appendFiles.
     */
    override fun refresh() {
        filePresenter.getReviewFileList(reviewId)
    }

    /**
     * Called with a loaded process: it updates the id in both places before refresh(), so the new
     * request uses the new review.
     */
    override fun showProcess(reviewProcess: ReviewProcess) {
        reviewId = reviewProcess.review.id
        fileItemDelegate.reviewId = reviewId
        isValid = reviewProcess.is_valid
        refresh()
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        val context = context!!
        fileItemDelegate = ReviewFileItemDelegate(context, reviewId)
        // Opening a picture passes every picture among all file items, not just the rows visible
        // while collapsed, so the browser can page through them; for any other file type the list
        // stays null.
        fileItemDelegate.setOnItemClickListener(ItemClickListener<ReviewFileItem> { _, item, _ ->
            val originFileItem = item.convertToReviewFileItem()
            var images: ArrayList<FileItem>? = null
            if (CybezoFileCache.isPictureItem(originFileItem)) {
                images = ArrayList<FileItem>()
                for (fileItem: ReviewFileItem in adapter.getFileItems()) {
                    var temp = fileItem.convertToReviewFileItem()
                    if (CybezoFileCache.isPictureItem(temp))
                        images.add(temp)
                }
            }

            CybezoRedirector.openSimpleBrowser(baseActivity, originFileItem, images, reviewId)
        })

        adapterDelegates.add(TitleElementDelegate(context))
        adapterDelegates.add(object : ExpandElementDelegate(context) {
            override fun onItemClick(view: View?, item: ExpandElement?, position: Int) {
                // The row's own expand flag decides the toggle; a rebuild alone does not redraw
                // the list, so notifyDataChanged is required.
                if (item!!.expand)
                    adapter.collapse()
                else
                    adapter.expand()

                notifyDataChanged()

            }
        })
        adapterDelegates.add(fileItemDelegate)
    }

    override fun showFeeds(feeds: List<ReviewFeed>, page: Int, pageSize: Int) {
        // An explicit super<IReviewInfoView> is needed because more than one interface can supply
        // this member; no behavior is added here.
        super<IReviewInfoView>.showFeeds(feeds, page, pageSize)
    }

    override fun showFiles(fileItems: List<ReviewFileItem>, isOwner: Boolean) {
        super<IReviewFileView>.showFiles(fileItems, isOwner)
    }

    override fun showVersionChange(isVisible: Boolean, oldVersionFile: ReviewFileItem, newVersionFile: ReviewFileItem) {
        super<IReviewFileView>.showVersionChange(isVisible, oldVersionFile, newVersionFile)
    }

    /**
     * Despite the name, this replaces the whole file list rather than adding to it, then updates
     * the base class loading state.
     */
    override fun appendFiles(fileItems: List<ReviewFileItem>) {
        adapter.setFileItems(fileItems)
        setLoadingState(true)
    }

    override fun showTinyFiles(fileItems: List<TinyFileItem>) {
        super<IReviewFileView>.showTinyFiles(fileItems)
    }

    override fun getItemData(position: Int): Any? {
        return adapter.getItem(position)
    }

    override fun getPageTitle(): String = ReviewFileListFragment::class.java.simpleName

    /**
     * An invalid review reports zero rows, so nothing is shown even though the adapter still holds
     * items.
     */
    override fun getDisplayCount(): Int {
        return if (isValid) adapter.getItemCount() else 0
    }

    fun getFileItems() = adapter.getFileItems()

    /**
     * Presenters and the adapter are created here rather than in onCreate; the Adapter's init
     * needs a non-null context, which is only set once super.onAttach has run.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // The parent fragment must implement IGetPresenter or this cast throws. The page title is
        // the key this view is stored under, and onDetach removes it with the same key.
        infoPresenter = (parentFragment as IGetPresenter).getInfoPresenter()
        infoPresenter.addInfoView(getPageTitle(), this)
        redirectorPresenter = ReviewRedirectorPresenter()
        filePresenter = ReviewFilePresenter(this, this)
        adapter = Adapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the values come from saved state under the same keys; otherwise they come
        // from the Bundle built by createArguments, with -1, false and true as defaults.
        if (savedInstanceState != null) {
            reviewId = savedInstanceState.getLong("review_id")
            isOwner = savedInstanceState.getBoolean("isOwner")
            isValid = savedInstanceState.getBoolean("isValid")
        } else {
            val arguments = arguments!!
            isOwner = arguments.getBoolean("isOwner", false)
            isValid = arguments.getBoolean("isValid", true)
            reviewId = arguments.getLong("review_id", -1)
        }

        // fileItemDelegate is lateinit and only assigned in registerDelegates, so that method must
        // already have run or this line throws.
        fileItemDelegate.reviewId = reviewId


        // Owners get a menu with an extra entry for previewing the original file; others only get
        // version history. The chosen entry is matched by comparing its displayed text with the
        // string resources.
        val itemMoreDialogListener = if (isOwner) object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(view: View?, item: ReviewFileItem, position: Int) {
                val dialog = SlidingMenuFactory(context).showFileOperationDialog(true, false, false, true)
                dialog.setOnMenuItemClickListener { bean, v, p ->
                    val text = bean.text
                    if (text == getString(R.string.view_origin_file)) {
                        filePresenter.gotoPreviewOriginFile(item.convertToOriginFileItem().id)
                    } else if (text == getString(R.string.history_version_committed)) {
                        //需要传递reviewId
                        redirectorPresenter.openFileHistory(baseActivity, reviewId, item.review_item_id)
                    }
                }
                dialog.show(baseActivity as OptionDialogManagerImpl, "ReviewFileMoreDialog")


            }
        } else object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(view: View?, item: ReviewFileItem, position: Int) {
                val dialog = SlidingMenuFactory(context).showFileOperationDialog(false, false, false, true)
                dialog.setOnMenuItemClickListener { bean, v, p ->
                    val text = bean.text
                    if (text == getString(R.string.history_version_committed)) redirectorPresenter.openFileHistory(baseActivity, reviewId, item.review_item_id)
                }
                dialog.show(baseActivity as OptionDialogManagerImpl, "ReviewFileMoreDialog")
            }
        }
        fileItemDelegate.setMoreClickListener(itemMoreDialogListener)
        // Places the title row so that the list has a header before any files arrive.
        adapter.addHeader()
    }

    override fun onDetach() {
        super.onDetach()
        // Removes this view under the same title key used in onAttach, so updates stop arriving
        // while the fragment is detached.
        infoPresenter.removeInfoView(getPageTitle())//被切走的时候 信息更新的通知就不需要来了
    }

    companion object {

        /**
         * Number of files shown while collapsed; the expand row only appears when there are more
         * than this.
         */
        private val collapsedCount = 3

        fun createArguments(isOwner: Boolean, reviewId: Long, isValid: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("isOwner", isOwner)
            // The Long is stored boxed as a Serializable, and onCreate reads it back with getLong.
            bundle.putSerializable("review_id", reviewId)
            bundle.putBoolean("isValid", isValid)
            return bundle
        }
    }

    private inner class Adapter {
        /**
         * The flat rows handed to the base list, mixing header, files and expand row; fileItems
         * keeps the complete file list.
         */
        private val items = ArrayList<Serializable>()
        private val fileItems = ArrayList<ReviewFileItem>()
        private val titleElement: TitleElement
        private val expandElement: ExpandElement

        init {
            val context = context!!
            val textColor = ContextCompat.getColor(context, R.color.color_2)
            val string = getString(R.string.review_file)
            titleElement = TitleElement(textColor, string)
            expandElement = ExpandElement(false, 0)
        }

        fun getItem(position: Int): Any = items[position]
        /**
         * Also sets the expand row's colour, so every rebuild reapplies it.
         */
        fun addHeader() {
            items.add(titleElement)
            expandElement.textColor = ContextCompat.getColor(context!!, R.color.color_4)
        }

        fun setFileItems(fileItems: List<ReviewFileItem>) {
            this.fileItems.clear()
            this.fileItems.addAll(fileItems)
            rebuildItems()
        }

        fun expand() {
            expandElement.expand = true
            rebuildItems()
        }

        fun collapse() {
            expandElement.expand = false
            rebuildItems()
        }

        /**
         * Both branches start again from a cleared list with the header first. Example with 5
         * files, collapsed: header, files 0 to 2, then the expand row with count 5, giving 5 rows.
         * With 2 files: header plus 2 files, giving 3 rows and no expand row. Expanded: the
         * header, every file, then the expand row, which stays so the list can be collapsed again.
         */
        private fun rebuildItems() {
            if (expandElement.expand) {
                items.clear()
                addHeader()
                items.addAll(fileItems)
                items.add(expandElement)
                expandElement.count = fileItems.size
            } else {
                items.clear()
                addHeader()
                // With three or fewer files there is nothing hidden, so no expand row is added
                // even if the flag is false.
                if (fileItems.size <= collapsedCount)
                    items.addAll(fileItems)
                else {
                    items.addAll(fileItems.subList(0, collapsedCount))
                    items.add(expandElement)
                    expandElement.count = fileItems.size
                }
            }
        }

        fun getItemCount() = items.size

        fun getFileItems() = fileItems
    }

}
