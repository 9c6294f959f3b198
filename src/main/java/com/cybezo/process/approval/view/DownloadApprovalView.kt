/*
 * Shows the files of an approval review as a mixed list, drawn by three delegates: approval items,
 * an expand or collapse toggle and titles. At construction the view builds a presenter, registers
 * the delegates and hands the presenter the repository's file model. Calling refresh asks the
 * presenter to load items for the review id. The view takes change and refresh callbacks as
 * IApprovalFileView and redraws, reading count and rows from the presenter's serializable items.
 */
package com.cybezo.process.approval.view

import android.content.Context
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.framework.BaseActivity
import com.cybezo.base.framework.BaseMixedListDataView
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.model.filecache.CybezoFileCache
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.process.approval.delegate.ApprovalItemDelegate
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.model.IApprovalFileModel
import com.cybezo.process.approval.presenter.ApprovalFilePresenter
import com.cybezo.service.permission.PermissionsManager
import java.io.Serializable

class DownloadApprovalView(
        private val context: Context,
        private val modelRepository: ApprovalModelRepository
) : BaseMixedListDataView(), IApprovalFileView {
    /**
     * The context must implement BasePageInterface, or construction fails with a
     * ClassCastException.
     */
    private var presenter: ApprovalFilePresenter = ApprovalFilePresenter(context as BasePageInterface, this)

    init {
        // Property initializers run before init, so the presenter already exists when the click
        // handlers below are built.
        registerDelegates(delegates)
        // Fails with a ClassCastException if the repository's file model is not an
        // IApprovalFileModel.
        presenter.setModel(modelRepository.fileModel as IApprovalFileModel)
    }

    override fun loadData() {
    }

    override fun refresh() {
        presenter.loadItems(modelRepository.reviewId)
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        adapterDelegates.add(ApprovalItemDelegate(context, modelRepository.reviewId).apply {
            // Items without permission are ignored, folders open a folder view tied to the review,
            // and anything else opens in the browser as a file.
            setOnItemClickListener(ItemClickListener<ApprovalItem> { view, value, position ->
                if (PermissionsManager.hasNoPermission(value.item)) {
                    //nothing to do;
                } else if (value.item.isFolder) {
                    CybezoRedirector.openNoPermissionFolderForReview(context, SpaceLocation(value.item as FolderItem), modelRepository.reviewId)
                } else {
                    // Only pictures are collected so the browser can page through them
                    val shownPics = if (CybezoFileCache.isPictureItem(value.item)) {
                        // With picture A, document B and picture C listed, tapping C passes [A, C]
                        // to the browser, while tapping B passes null.
                        val fileItems = ArrayList<FileItem>()
                        for (item in presenter.getItems()) {
                            if (CybezoFileCache.isPictureItem(item.item)) {
                                fileItems.add(item.item as FileItem)
                            }
                        }
                        fileItems
                    } else null
                    // The context must be a BaseActivity here.
                    CybezoRedirector.openSimpleBrowser(context as BaseActivity, value.item as FileItem, shownPics, modelRepository.reviewId)
                }
            })
        })
        adapterDelegates.add(object : ExpandElementDelegate(context) {
            override fun onItemClick(view: View?, element: ExpandElement?, position: Int) {
                // The element is assumed non-null, and the toggle flips according to its current
                // expand state.
                if (element!!.expand) {
                    presenter.collapseFiles()
                } else {
                    presenter.expandFiles()
                }
            }
        })
        adapterDelegates.add(TitleElementDelegate(context))
    }

    override fun onFilesLoaded(items: List<Serializable>) {
        setLoadingState(true)
    }

    override fun getDisplayCount(): Int {
        // Count and rows both come from the serializable items, so a position indexes that one
        // list.
        return presenter.getSerializableItems().size
    }

    override fun getItemData(position: Int): Any {
        return presenter.getSerializableItems()[position]
    }

    override fun onFilesChanged() {
        // Changes and refreshes are handled the same way, by redrawing the whole list.
        notifyDataChanged()
    }

    override fun onFilesRefreshed() {
        notifyDataChanged()
    }

    companion object {
        val TAG = DownloadApprovalView::class.java.simpleName
    }

}
