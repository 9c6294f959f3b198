/*
 * Base screen for setting up a review: a title field, a description row and a file list whose rows
 * are an "add file" row, the chosen files and an optional expand/collapse row. Files picked
 * through FileUploadPresenter are appended to fileItems, handed to the subclass through
 * bindFileItems and then redrawn by refreshDisplayItems. Version data that arrives through
 * showTinyFiles is copied onto the matching entries, and the list is rebuilt. The title watcher
 * and canSubmit decide the confirm button's colour. onCreate must run first, because
 * refreshDisplayItems and the callbacks use the lateinit views and fileAddElement it sets up.
 */
package com.cybezo.process.review

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.file.upload.FileUploadPresenter
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface
import com.cybezo.model.UploadFileBeen
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.TinyFileItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.user.Contact
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ImageTextDelegate
import com.cybezo.process.review.presenter.ReviewFilePresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewFileView
import com.cybezo.proya.R
import java.io.Serializable

abstract class AbsReviewSettingActivity : BaseActionBarActivity(), IReviewFileView {
    companion object {
        /**
         * Applied to the title field as an InputFilter, so typing stops at 30 characters.
         */
        private val MAX_TITLE_LENGTH = 30;
    }

    protected lateinit var etTitle: EditText
    protected lateinit var fileList: RecyclerView
    protected lateinit var flConfirm: View
    protected lateinit var tvConfirm: TextView
    protected lateinit var llDesc: View
    protected lateinit var tvDesc: TextView

    protected lateinit var fileAddElement: ImageTextDelegate.Element
    protected lateinit var reviewFilePresenter: ReviewFilePresenter;
    private lateinit var fileUploadPresenter: FileUploadPresenter;
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter;

    protected var description: String = ""; // 说明
    protected var reviewTitle: String = ""; // 标题

    /**
     * canSubmit needs at least one entry here before the confirm button shows as enabled.
     */
    protected val nodeDefinitions: ArrayList<ReviewNodeDefinition> = ArrayList();// 审批流程
    val contacts: ArrayList<Contact> = ArrayList(); // 抄送人
    /**
     * Holds three kinds of rows: the add-file element, ReviewFileItem rows and the ExpandElement,
     * each drawn by its own delegate added in onCreate.
     */
    protected val adapter = ListDelegationAdapter<Serializable>();
    protected val expandElement = ExpandElement(false, 0);
    protected val fileItems: ArrayList<ReviewFileItem> = ArrayList();// 文件列表
    /**
     * Cleared and rebuilt on every refresh, then passed to the adapter.
     */
    private val displayItems: ArrayList<Serializable> = ArrayList();

    /**
     * With 5 files and the list collapsed, the rows are add + 3 files + expand row (count 5).
     * Expanded, they are add + 5 files + expand row. With 3 files or fewer, they are add + all
     * files and there is no expand row.
     */
    protected fun refreshDisplayItems() {
        displayItems.clear()
        displayItems.add(fileAddElement)
        // at most three files are shown while the list is collapsed
        val fileItems = ArrayList<ReviewFileItem>()
        // Items are copied into a new list, so the adapter never receives a subList view of
        // fileItems.
        fileItems.addAll(if (this.fileItems.size > 3 && !expandElement.expand) {
            this.fileItems.subList(0, 3)
        } else this.fileItems)
        displayItems.addAll(fileItems)
        if (this.fileItems.size > 3) {
            expandElement.count = this.fileItems.size
            displayItems.add(expandElement)
        }
        adapter.setItems(displayItems)
    }

    protected abstract fun bindFileItems(fileItems: ArrayList<ReviewFileItem>)

    override fun showFiles(fileItems: List<ReviewFileItem>, resetCount: Boolean) = super.showFiles(fileItems, resetCount)
    override fun appendFiles(fileItems: List<ReviewFileItem>) = super.showFiles(fileItems)
    /**
     * Hides the loading indicator for this page before the default error handling runs, so a
     * failed request does not leave it showing.
     */
    override fun handleException(error: Throwable): Boolean {
        ReviewUtils.dismissLoading(this, pageName)
        return super.handleException(error)
    }

    override fun showVersionChange(isUpdated: Boolean, oldVersionFile: ReviewFileItem, newVersionFile: ReviewFileItem) {
        super.showVersionChange(isUpdated, oldVersionFile, newVersionFile)
    }

    /**
     * Matches each file's source_item_id against the incoming ids and copies current_version onto
     * it. A file with no match keeps its old version, and if several entries share an id the last
     * one wins.
     */
    override fun showTinyFiles(fileItems: List<TinyFileItem>) {
        this.fileItems.forEach { item ->
            fileItems.forEach {
                if (item.source_item_id == it.id) {
                    item.version = it.current_version
                }
            }
        }
        refreshDisplayItems()
    }

    /**
     * Keeps reviewTitle in step with the field and recolours the confirm button after every edit.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            reviewTitle = s.toString();
            updateConfirmButton(canSubmit())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Only the text colour changes; the button's click handling is not touched here.
     */
    protected fun updateConfirmButton(enable: Boolean) {
        val color = if (enable) ContextCompat.getColor(this, R.color.color_9) else Color.parseColor("#dbdcdd");
        tvConfirm.setTextColor(color);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are dropped for every request code, file picks included.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            // result of the remarks input page
            43 -> {
                // The text comes back under the "string" extra. If it is missing, the description
                // view is set to null text and shows empty.
                val desc = data?.getStringExtra("string");
                tvDesc.text = desc?.trim()

                resources
            }
            else -> {
                // Every other request code is treated as a file-selection result and passed to the
                // upload presenter.
                fileUploadPresenter.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_review_setting);
        // Must exist before any call to refreshDisplayItems, which always puts this row first.
        fileAddElement = ImageTextDelegate.Element(R.drawable.list_add_file, getString(R.string.add_file), ContextCompat.getColor(this, R.color.color_1), 16f)
        fileUploadPresenter = FileUploadPresenter(this, object : SimpleFileUploadHandleInterface(this) {
            override fun onFolderSelected(location: SpaceLocation?) {
            }

            override fun onUploadFilesSelected(files: ArrayList<UploadFileBeen>?) {
            }

            // Only items where isYiqixie() is false go to the version lookup, but every selected
            // item is appended to the list.
            override fun onFilesSelected(fileItems: ArrayList<FileItem>?) {
                reviewFilePresenter.getOriginFileVersionList(ReviewFileItem.from(fileItems).filter { !it.isYiqixie() });
                this@AbsReviewSettingActivity.fileItems.addAll(ReviewFileItem.from(fileItems));
                bindFileItems(this@AbsReviewSettingActivity.fileItems)
                refreshDisplayItems()
            }
        })
        // Created after the upload presenter; this is fine because the callback above only uses it
        // once a selection arrives.
        reviewFilePresenter = ReviewFilePresenter(this, this);
        redirectorPresenter = ReviewRedirectorPresenter();

        etTitle = findViewById<EditText>(R.id.et_title)!!
        fileList = findViewById<RecyclerView>(R.id.file_list)!!
        flConfirm = findViewById<View>(R.id.fl_confirm)!!;
        tvConfirm = findViewById<TextView>(R.id.tv_confirm)!!;
        llDesc = findViewById<View>(R.id.ll_description)!!;
        tvDesc = findViewById<TextView>(R.id.tv_description)!!;

        ViewCompat.setElevation(flConfirm, resources.getDimension(R.dimen.bottom_btn_elevation))


        expandElement.setTextColor(ContextCompat.getColor(context!!, R.color.color_4));

        etTitle.addTextChangedListener(textWatcher)
        // Together with the watcher, reviewTitle never holds more than 30 characters.
        etTitle.filters = arrayOf(InputFilter.LengthFilter(MAX_TITLE_LENGTH))
        // Hides the soft keyboard once the title field loses focus.
        etTitle.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                SystemHelper.hideSoftInput(v);
            }
        }

        llDesc.setOnClickListener {
            // Opens the input page seeded with the current description; its result comes back
            // through onActivityResult under request code 43.
            redirectorPresenter.openReviewInput(this, 500, tvDesc.text.toString(), getString(R.string.please_input_remarks))
        }

        // The list never scrolls itself, so each row it holds is laid out in full.
        fileList.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        fileList.adapter = adapter;


        val expandDelegate = object : ExpandElementDelegate(context) {
            override fun onItemClick(view: View?, element: ExpandElement?, position: Int) {
                // The clicked element is the shared expandElement, since it is the only
                // ExpandElement put into the list, so flipping it and rebuilding switches between
                // 3 rows and all rows.
                expandElement.expand = !element!!.expand
                refreshDisplayItems()

            }
        }

        adapter.addDelegate(expandDelegate)

        val imageTextDelegate = ImageTextDelegate(context!!);
        adapter.addDelegate(imageTextDelegate);
        imageTextDelegate.setOnItemClickListener(object : ItemClickListener<ImageTextDelegate.Element> {
            override fun onItemClick(view: View?, element: ImageTextDelegate.Element?, position: Int) {
                // Passes the files already chosen to the picker, converted back to their original
                // items.
                val existItemList = fileItems.mapTo(ArrayList<BaseItem>()) { it.convertToOriginFileItem() }
                FileUploadPresenter.startFileSelect(this@AbsReviewSettingActivity, null, existItemList, true)
            }
        });
    }

    /**
     * All three must be non-empty. A title of only spaces still counts, since reviewTitle is not
     * trimmed.
     */
    protected fun canSubmit(): Boolean {
        return reviewTitle.isNotEmpty() && nodeDefinitions.isNotEmpty()  && fileItems.isNotEmpty()
    }

}
