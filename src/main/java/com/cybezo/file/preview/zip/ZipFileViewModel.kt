/*
 * Holds the identity of the zip being previewed, meaning the file, version and review id, and
 * loads its directory listings one page at a time through NetEngine. Every page is cached by
 * directory and page number, and each result is pushed into one RxData stream, from which each
 * fragment filters the pages for its own directory. Unzip requests pass through checks for
 * encryption, download permission and an entry count above 1000, and each failed check shows a
 * dialog instead of starting UnzipActivity.
 */
package com.cybezo.file.preview.zip

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.util.SparseArray
import com.cybezo.api.ZipFileApi
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.framework.mvvm.BaseViewModel
import com.cybezo.file.R
import com.cybezo.model.DataTypes.FileVersion
import com.cybezo.model.DataTypes.ZipFileListResponse
import com.cybezo.model.item.FileItem
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.net.NetUtils
import com.cybezo.net.scene.NetEngine
import com.cybezo.service.permission.PermissionsManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.LinkedHashMap
import rxdata.RxData

class ZipFileViewModel(application: Application) : BaseViewModel(application) {

    var fileItem: FileItem? = null
    var fileVersion: FileVersion? = null
    var reviewId = 0L

    fun getTitle(): String {
        // The version name is used first, then the file name, then an empty string.
        return fileVersion?.name ?: fileItem?.name ?: ""
    }

    /**
     * Set once any cached response reports more than 1000 entries; the shown code never resets it.
     */
    private var countOverLimit = false

    /**
     * The checks run in order and only the first failing one shows its dialog, all under the tag
     * "dialog_unzip". A null item unzips the whole archive.
     */
    private fun openUnzip(activity: FragmentActivity, item: ZipInnerItem?) {
        if (fileItem != null && fileItem!!.is_encrypted) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.unzip_tip_encrypted)).setOkText(getString(R.string.know)).build()
                .show(activity.supportFragmentManager, "dialog_unzip")
        } else if (!PermissionsManager.canDownload(fileItem?.parsePermissions())) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.unzip_tip_download)).setOkText(getString(R.string.know)).build()
                .show(activity.supportFragmentManager, "dialog_unzip")
        } else if (countOverLimit) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.unzip_tip_count_more_than_1000)).setOkText(getString(R.string.know)).build()
                .show(activity.supportFragmentManager, "dialog_unzip")
        } else {
            val intent = Intent(activity, UnzipActivity::class.java)
            intent.putExtra("item", fileItem as Serializable?)
            if (item != null) {
                intent.putExtra("zip_inner_item", item as Serializable)
            }
            activity.startActivity(intent)
            CybezoAnimationUtils.playEnterAnimation(activity)
        }
    }

    /**
     * One stream carries the pages of every directory, so subscribers must filter by directory.
     */
    val childrenData = RxData<ZipChildrenResponse>()

    fun observePageData(item: ZipInnerItem?, owner: LifecycleOwner): Observable<RxData.DataWrap<ZipChildrenResponse>> {
        // Empty values and pages for other directories are dropped. A match uses equals on
        // ZipInnerItem, so a null item matches only root pages.
        return childrenData.observe(owner).subscribeOn(Schedulers.io()).filter(Predicate<RxData.DataWrap<ZipChildrenResponse>> { t -> !t.isNull && t.value.dirItem == item }).observeOn(AndroidSchedulers.mainThread())
    }

    class ZipChildrenResponse(val dirItem: ZipInnerItem?, val response: ZipFileListResponse)

    private fun cacheKey(item: ZipInnerItem?): String {
        /**
         * The root is keyed by the file id and subdirectories by inner id, for example file id 42
         * gives "first_screen_42" and inner id 7 gives "screen_7".
         */
        return if (item == null) "first_screen_" + fileItem?.id else "screen_" + item.inner_id
    }

    /**
     * Maps a directory key to a SparseArray of its pages, indexed by page number.
     */
    private val pageCache: MutableMap<String, SparseArray<ZipFileListResponse>> = LinkedHashMap()

    fun loadFirstPage(item: ZipInnerItem?, onError: Consumer<Throwable>) {
        loadPage(item, 1, onError)
    }

    fun loadPage(item: ZipInnerItem?, page: Int, onError: Consumer<Throwable>) {
        val cache = getCachedPage(item, page)
        // A cache hit publishes at once and skips the network request.
        if (cache != null) {
            childrenData.setData(ZipChildrenResponse(item, cache))
            return
        }
        // Missing ids are sent as 0, so the root directory is requested with inner id 0.
        val params = ZipFileApi.buildZipFileListParams(
            fileItem?.id ?: 0,
            fileVersion?.id ?: 0,
            reviewId,
            item?.inner_id ?: 0,
            page
        )
        // On success the page is cached first and then published; failures go only to onError.
        NetEngine.request(params).toObservable().subscribe(Consumer<ZipFileListResponse> {
            cachePage(item, page, it)
            childrenData.setData(ZipChildrenResponse(item, it))
        }, onError)
    }

    private fun getCachedPage(item: ZipInnerItem?, page: Int): ZipFileListResponse? {
        return pageCache[cacheKey(item)]?.get(page)
    }

    fun cachePage(item: ZipInnerItem?, page: Int, t: ZipFileListResponse) {
        // A response whose page_number differs from the requested page is not cached, for example
        // page 2 returning page_number 1. loadPage still publishes that response.
        if (page != t.page_number) {
            return
        }
        // A total_count of 1001 sets the flag and 1000 does not.
        if (t.total_count > 1000) {
            countOverLimit = true
        }
        val key = cacheKey(item)
        var cache = pageCache[key]
        if (cache == null) {
            cache = SparseArray()
            pageCache[key] = cache
        }
        cache.put(t.page_number, t)
    }

    fun handleUnzipAll(activity: FragmentActivity, fileItem: FileItem, text: String): Boolean {
        // Handles the action only in offline-only mode and when the text matches the unzip-all
        // label; true means the action was handled.
        return if (!isOfflineOnly) false else if (text == getString(R.string.unzip_all)) {
            openUnzip(activity, null)
            true
        } else false
    }

    fun handleUnzip(activity: FragmentActivity, innerItem: ZipInnerItem, text: String): Boolean {
        // True means the text matched the unzip label and the unzip flow was started for this
        // entry.
        return if (text == getString(R.string.unzip)) {
            openUnzip(activity, innerItem)
            true
        } else false
    }

    val isOfflineOnly: Boolean
        get() = fileVersion == null && reviewId <= 0L && !NetUtils.hasShareLinkHeaders()

}
