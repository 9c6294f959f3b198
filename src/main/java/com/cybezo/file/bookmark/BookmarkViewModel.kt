/*
 * Holds the bookmark page state as observable RxData values (loading flag, whole list, single
 * changed entry) and routes user actions to presenters. refreshPage loads bookmarks from the
 * BookMarkService cache, from the network, or from both in that order, then sorts and publishes
 * them; the network path also rewrites the cache. Item events from RedirectorItemEventPresenter
 * and offline events from OfflineEventPresenter are matched back to file or folder bookmarks by
 * their item, and republished through updatedItem or a shortened list. BookMarkPresenter reports
 * changes and removals back through the IBookMarkListView callbacks, and init attaches the
 * bookmark, offline and copy-move helpers to the item event presenter.
 */
package com.cybezo.file.bookmark

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.cybezo.api.BookmarkApi
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.ext.SimpleObserver
import com.cybezo.file.R
import com.cybezo.file.bookmark.view.IBookMarkListView
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor
import com.cybezo.file.folderlist.callback.IItemEventUpdate
import com.cybezo.file.folderlist.common.ItemEventProcesser
import com.cybezo.file.folderlist.offline.IOfflineEventView
import com.cybezo.file.folderlist.offline.OfflineEventPresenter
import com.cybezo.file.search.RedirectorItemEventPresenter
import com.cybezo.model.DataTypes
import com.cybezo.model.bookmark.BookMarkItem
import com.cybezo.model.bookmark.BookMarkType
import com.cybezo.model.bookmark.IBookMarkBean
import com.cybezo.model.coredata.BookMarkService
import com.cybezo.model.item.BaseItem
import com.cybezo.model.transfer.NewOfflineItem
import com.cybezo.net.scene.NetEngine
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import rxdata.RxData

class BookmarkViewModel(
    pageInterface: BasePageInterface
) : PageViewModel(pageInterface), IBookMarkListView {

    /**
     * Starts true, so the page shows loading until the first non-empty emission or until the load
     * stream ends.
     */
    val loading = RxData(true)
    /**
     * The same mutable list instance is edited in place and then set again, so observers are
     * notified of each change.
     */
    val bookmarks = RxData<MutableList<BookMarkItem>>()
    /**
     * Carries one bookmark whose item changed, so a single row can be refreshed without
     * republishing the list.
     */
    val updatedItem = RxData<BookMarkItem>()

    private val bookMarkPresenter = BookMarkPresenter(pageInterface, this)
    private val itemEventPresenter = RedirectorItemEventPresenter(pageInterface, object : IItemEventUpdate {
        override fun onItemsUpdated(vararg updates: BaseItem) {
            updates.forEach {
                val bookmark = findBookmark(it)
                // Only bookmarks that already hold an item are updated. The cache copy is replaced
                // too, so a later cache load returns the new item.
                if (bookmark?.item != null) {
                    bookmark.item = it
                    BookMarkService.getInstance().replace(bookmark)
                    updatedItem.setData(bookmark)
                }
            }
        }

        override fun onItemsAdded(vararg inserts: BaseItem) = Unit

        override fun onItemsRemoved(vararg deletes: BaseItem) {
            // With no list loaded yet, there is nothing to remove.
            val bookmarkList = bookmarks.data ?: return
            val removedItems = ArrayList<BookMarkItem>().apply {
                deletes.forEach {
                    val bookmark = findBookmark(it)
                    if (bookmark != null) {
                        add(bookmark)
                    }
                }
            }
            // The list is only republished when at least one deleted item matched a bookmark.
            if (removedItems.isNotEmpty()) {
                bookmarkList.removeAll(removedItems)
                bookmarks.setData(bookmarkList)
            }
        }
    })
    /**
     * Assigned in init because its callbacks call back into this view model and into
     * itemEventPresenter.
     */
    private var offlinePresenter: OfflineEventPresenter

    init {
        itemEventPresenter.setBookMarkPresenter(bookMarkPresenter)
        offlinePresenter = OfflineEventPresenter(pageInterface, object : IOfflineEventView {
            override fun onOfflineAdded(item: NewOfflineItem) = updateItem(item.fileItem)

            // The error is shown through the item event presenter, and the row is still
            // republished with the item's current state.
            override fun onOfflineFailed(item: NewOfflineItem, e: Exception) {
                itemEventPresenter.handleError(e)
                updateItem(item.fileItem)
            }

            override fun onOfflineCompleted(item: NewOfflineItem) = updateItem(item.fileItem)

            override fun onOfflineCancelled(item: NewOfflineItem) = updateItem(item.fileItem)
        })
        itemEventPresenter.setOfflinePresenter(offlinePresenter)
        itemEventPresenter.setCopyMoveProcessor(ItemCopyMoveEventProcessor(pageInterface))
    }

    // Sends a bookmark without its item to the crash reporter
    private fun reportMissingItem(item: BookMarkItem, fromCache: Boolean) {
        val id: Long = item.itemId
        val name: String? = item.item_name
        val type: String = item.item_type
        val message = "fromCache = $fromCache itemId = $id, itemName = $name, type = $type"
        // The report is posted as a caught exception, so the app keeps running. The
        // NullPointerException only gives the report a cause.
        CrashReport.postCatchedException(WrappedBookmarkException(message, NullPointerException()))
    }

    private fun updateItem(item: BaseItem) {
        // Unlike the item event path, this updates only the in-memory bookmark, not
        // BookMarkService.
        if (bookmarks.data != null) {
            val bookmark = findBookmark(item)
            if (bookmark != null) {
                bookmark.item = item
                updatedItem.setData(bookmark)
            }
        }
    }

    private fun findBookmark(item: BaseItem): BookMarkItem? {
        val bookmarkList = bookmarks.data ?: return null
        // A linear scan that skips null entries. The first file or folder bookmark whose item
        // equals the given item wins, so later duplicates are never returned.
        for (i in 0 until bookmarkList.size) {
            val currentItem = bookmarkList[i]
            if (currentItem?.isType(BookMarkType.file, BookMarkType.folder) == true
                && currentItem.item == item
            ) {
                return currentItem
            }
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Activity results are passed to the item event presenter; the view model has no handling
        // of its own.
        if (itemEventPresenter.onActivityResult(requestCode, resultCode, data)) return
    }

    fun onItemClick(value: BookMarkItem, position: Int) {
        val item = value.item
        // If a no-permission dialog is shown for the item, the click ends there. Otherwise,
        // forbidden bookmarks get a notice and all others are opened by the presenter.
        if (item != null && ItemEventProcesser.checkNoPermissionDialog(context, pageInterface.supportFragmentManager, item)) return
        if (value.isForbidden) {
            SimpleDialogBuilder.builder()
                .setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                .setCancelText(getString(R.string.know))
                .build().show(pageInterface.supportFragmentManager, "tips_no_permission")
            return
        }
        bookMarkPresenter.openBookMark(value)
    }

    fun onMenuItemSelected(value: BookMarkItem, text: String) {
        if (handleMenuAction(value, text)) return
    }

    fun showDeleteDialog(bookMarkBean: IBookMarkBean) {
        SimpleDialogBuilder.builder()
            .setContent(getString(R.string.sure_remove_book_mark))
            .setOkText(getString(R.string.delete_common_use))
            .setCancelText(getString(R.string.ask_next))
            .setOnClickListener(DialogInterface.OnClickListener { di, which ->
                di.dismiss()
                // The dialog is dismissed for any button, but only the positive button deletes.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    bookMarkPresenter.deleteBookMark(bookMarkBean.bookMarkType, bookMarkBean.itemId, bookMarkBean)
                }
            })
            .build().show(pageInterface.supportFragmentManager, "bookmark_delete_dialog")
    }

    override fun onBookMarkChanged(bookMarkBean: IBookMarkBean, fromCache: Boolean) {
        bookmarks.data?.apply {
            // Re-sorted in place with the same BookMarkSort order used by refreshPage, since a
            // changed bookmark may move.
            Collections.sort(this, BookMarkSort().comparator)
            bookmarks.setData(this)
        }
        // Only BookMarkItem beans are republished as single rows.
        if (bookMarkBean is BookMarkItem) {
            updatedItem.setData(bookMarkBean)
        }
    }

    fun startOfflineTag(tag: String) {
        offlinePresenter.watchOffline(tag)
    }

    fun refreshPage(refreshCache: Boolean, refreshRemote: Boolean) {
        var observableDb: Observable<MutableList<BookMarkItem>> = Observable.create { emitter ->
            val fromCache = BookMarkService.getInstance().queryByAll()
            // Reads the whole cache, reports only the first entry without an item, and emits the
            // list unchanged, including that entry.
            fromCache.find { it.item == null }?.apply {
                reportMissingItem(this, true)
            }
            emitter.onNext(fromCache)
            emitter.onComplete()
        }
        var observableNet: Observable<MutableList<BookMarkItem>> =
            NetEngine.request(BookmarkApi.getBookmarkList(100)).toObservable()
                .doOnNext { response: DataTypes.BookMarkListResponse ->
                    if (response.success) {
                        // On success, the cache is cleared and refilled with the server list
                        // before mapping, so the cache ends up matching the server.
                        val service = BookMarkService.getInstance()
                        service.clean()
                        if (response.frequent_used_items != null) {
                            service.replace(response.frequent_used_items)
                        }
                    }
                }
                .map { response: DataTypes.BookMarkListResponse ->
                    response.frequent_used_items.find { it.item == null }?.apply {
                        reportMissingItem(this, false)
                    }
                    return@map response.frequent_used_items
                }
        // Local cache first, then the network result, when both are requested
        if (refreshCache && refreshRemote) {
            // concat subscribes to the network only after the cache stream completes, so observers
            // get the cached list first and then the server list.
            observableDb = Observable.concat(observableDb, observableNet)
        } else if (!refreshCache) {
            if (refreshRemote) {
                observableDb = observableNet
            } else {
                return
            }
        }
        // Work is subscribed on the io scheduler. No observeOn is applied, so onNext runs on the
        // thread the source emits on.
        observableDb
            .subscribeOn(Schedulers.io())
            .map { list ->
                list.sortWith(BookMarkSort())
                list
            }
            .doFinally { hideLoading() }
            .subscribe(object : SimpleObserver<MutableList<BookMarkItem>>() {
                override fun onNext(t: MutableList<BookMarkItem>) {
                    // An empty cache list leaves loading on while the network request is still
                    // pending.
                    if (t.isNotEmpty()) {
                        hideLoading()
                    }
                    bookmarks.setData(t)
                }

                override fun onError(e: Throwable) {
                    pageInterface.handleException(e)
                }
            })
    }

    fun handleMenuAction(bookMarkBean: IBookMarkBean, text: String): Boolean {
        // Delete is recognised by comparing the menu text with the localized string; any other
        // text goes to the bookmark presenter. Returns true once a handler has consumed it.
        if (getString(R.string.delete_common_use) == text) {
            showDeleteDialog(bookMarkBean)
            return true
        }
        if (bookMarkPresenter.handleMenuAction(bookMarkBean, text)) {
            return true
        }
        return false
    }

    fun itemMoreClick(value: BookMarkItem, position: Int) {
        // Only file and folder bookmarks that have an item get the item menu. Bookmark-level
        // actions are tried before item-level ones.
        if (value.isType(BookMarkType.folder, BookMarkType.file) && value.item != null) {
            val item = value.item
            itemEventPresenter.showItemMenu(item, object : MenuItemClickListener {
                override fun onMenuItemClick(menuBeen: MenuItemBean, v: View?, position: Int) {
                    val text = menuBeen.text
                    when {
                        handleMenuAction(value, text) -> return
                        itemEventPresenter.handleMenuAction(item, menuBeen.text) -> return
                    }
                }
            })
        }
    }

    override fun onBookMarkRemoved(bookMarkBean: IBookMarkBean, fromCache: Boolean) {
        // Removals reported from the cache are ignored; only other removals of BookMarkItem beans
        // shrink the list.
        if (fromCache || bookMarkBean !is BookMarkItem) return
        val list = bookmarks.data ?: return
        // remove matches by equals, and the list is republished only when an entry was actually
        // removed.
        if (list.remove(bookMarkBean)) {
            bookmarks.setData(list)
        }
    }

    fun stopOfflineTag(tag: String) {
        offlinePresenter.cancelOffline(tag)
    }

    /**
     * Also called from doFinally, so this can run more than once per refresh.
     */
    fun hideLoading() {
        loading.setData(false)
    }
}
