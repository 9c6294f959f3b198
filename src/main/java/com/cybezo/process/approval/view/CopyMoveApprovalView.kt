/*
 * Lists the files of a copy or move approval request, choosing the repository's file model from
 * isCopy: secondFileModel for copy, thirdFileModel for move. ApprovalFilePresenter owns the items.
 * refresh asks it to load them by reviewId, and its callbacks either set the loading state or tell
 * the list to redraw. Adapter delegates registered at construction render approval items, an
 * expand/collapse element, the copy/move path and titles. Item clicks open folders, single files
 * or picture galleries through CybezoRedirector.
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
import com.cybezo.process.approval.delegate.CopyMovePathDelegate
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalFilePresenter
import com.cybezo.service.permission.PermissionsManager
import java.io.Serializable

internal class CopyMoveApprovalView(private val context: Context, private val repository: ApprovalModelRepository, private val isCopy: Boolean) : BaseMixedListDataView(), IApprovalFileView {
    companion object {
        val TAG = CopyMoveApprovalView::class.java.simpleName
    }

    /**
     * The context must implement BasePageInterface, or this cast throws a ClassCastException.
     */
    private var presenter = ApprovalFilePresenter(context as BasePageInterface, this)

    /**
     * The display count and getItemData both read presenter.getSerializableItems(), so list
     * positions map directly onto that list.
     */
    override fun getDisplayCount(): Int = presenter.getSerializableItems().size

    override fun onFilesLoaded(items: List<Serializable>) {
        // Only the loading state is updated here; the passed items are read later through the
        // presenter.
        setLoadingState(true)
    }

    override fun getItemData(position: Int): Any? {
        return presenter.getSerializableItems()[position]
    }

    override fun onFilesChanged() {
        notifyDataChanged()
    }

    override fun onFilesRefreshed() {
        notifyDataChanged()
    }

    /**
     * Intentionally empty, because loading starts from refresh instead.
     */
    override fun loadData() {
    }

    override fun refresh() {
        presenter.loadItems(repository.reviewId)
    }

    init {
        // Fills the inherited delegates list before the presenter receives its model.
        registerDelegates(delegates)
        val model = if (isCopy) {
            repository.secondFileModel
        } else {
            repository.thirdFileModel
        }
        presenter.setModel(model)
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        val approvalItemDelegate = ApprovalItemDelegate(context, repository.reviewId)
        approvalItemDelegate.setOnItemClickListener(ItemClickListener<ApprovalItem> { view, value, position ->
            if (!PermissionsManager.hasNoPermission(value.item)) {
                if (value.item.isFolder()) {
                    // The cast assumes that an item reporting isFolder is a FolderItem.
                    CybezoRedirector.openNoPermissionFolderForReview(context, SpaceLocation(value.item as FolderItem), repository.reviewId)
                } else {
                    // A picture is opened together with all pictures of the list.
                    var fileItems: ArrayList<FileItem>? = null
                    // For a non-picture item, fileItems stays null and the browser receives null.
                    // For a picture, every picture in presenter.getItems() is collected in list
                    // order, including the clicked one.
                    if (CybezoFileCache.isPictureItem(value.item)) {
                        fileItems = ArrayList<FileItem>()
                        for (approvalItem in presenter.getItems()) {
                            if (CybezoFileCache.isPictureItem(approvalItem.item)) {
                                fileItems.add(approvalItem.item as FileItem)
                            }
                        }
                    }
                    // This requires the context to be a BaseActivity and the item to be a
                    // FileItem.
                    CybezoRedirector.openSimpleBrowser(context as BaseActivity, value.item as FileItem, fileItems, repository.reviewId)
                }
            }
        })
        adapterDelegates.add(approvalItemDelegate)
        adapterDelegates.add(object : ExpandElementDelegate(context) {
            override fun onItemClick(view: View?, element: ExpandElement?, position: Int) {
                // This toggles: an expanded element collapses the files, and a collapsed one
                // expands them.
                if (element!!.expand) {
                    presenter.collapseFiles()
                } else {
                    presenter.expandFiles()
                }
            }
        })
        // The path delegate receives isCopy to render the copy or move path.
        adapterDelegates.add(CopyMovePathDelegate(context, isCopy))
        adapterDelegates.add(TitleElementDelegate(context))
    }


}
