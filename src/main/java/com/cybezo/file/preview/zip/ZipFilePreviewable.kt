/*
 * Presents the zip children listing through the Previewable contract. applyPreviewParams takes the
 * ZipPreviewParams from the params extra and copies the file, version and review id into the view
 * model. If a first response came with the params, it is cached as the root page, and the root
 * page is then requested once the fragment reaches STARTED. Tapping a folder opens
 * ZipFileDetailActivity rather than navigating inside this fragment. This means applyPreviewParams
 * must have run before openFolder or getPreviewParams is called.
 */
package com.cybezo.file.preview.zip

import android.arch.lifecycle.Lifecycle
import com.cybezo.decoder.Previewable
import com.cybezo.decoder.common.PreviewParams
import com.cybezo.decoder.listener.OnPreviewStateListener
import com.cybezo.decoder.listener.OnTouchPageListener
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.model.zip.ZipPreviewParams

class ZipFilePreviewable : ZipFileChildrenFragment(), Previewable {
    override fun getPreviewType(): Int {
        return 1
    }

    private var previewStateListener: OnPreviewStateListener? = null

    override fun setPreviewStateListener(listener: OnPreviewStateListener?) {
        previewStateListener = listener
    }

    private var touchPageListener: OnTouchPageListener? = null

    override fun setTouchPageListener(listener: OnTouchPageListener?) {
        touchPageListener = listener
    }

    override fun openFolder(item: ZipInnerItem?) {
        // This relies on zipPreviewParams having been set by applyPreviewParams.
        val intent = ZipFileDetailActivity.createIntent(zipPreviewParams!!, item)
        intent.setClass(context!!, ZipFileDetailActivity::class.java)
        startActivity(intent)
    }

    fun showDocumentPage(show: Boolean) {
        // The load is deferred until the lifecycle is at least STARTED. A null item asks for the
        // root directory, which is served from the cache when applyPreviewParams stored a first
        // response.
        runWhenState(Runnable {
            viewModel?.loadFirstPage(null, onPageFailed)
        }, Lifecycle.State.STARTED)
    }

    private var previewParams: PreviewParams? = null
    private var zipPreviewParams: ZipPreviewParams? = null
    override fun applyPreviewParams(params: PreviewParams?): Boolean {
        previewParams = params
        zipPreviewParams = params?.getExtra() as ZipPreviewParams?
        viewModel?.fileItem = zipPreviewParams?.item
        viewModel?.fileVersion = zipPreviewParams?.fileVersion
        // A missing review id becomes 0.
        viewModel?.reviewId = zipPreviewParams?.reviewId ?: 0
        if (zipPreviewParams?.firstResponse != null) {
            // The response is cached under the root key, using its own page_number as the page, so
            // the page check in cachePage always passes here.
            viewModel?.cachePage(null, zipPreviewParams!!.firstResponse!!.page_number, zipPreviewParams!!.firstResponse!!)
        }
        showDocumentPage(true)
        // The fragment reports ready as soon as the first load has been scheduled, before any data
        // has arrived.
        previewReady = true
        return true
    }

    override fun getPreviewParams(): PreviewParams {
        // Throws if applyPreviewParams has not supplied params yet.
        return previewParams!!
    }

    private var previewReady: Boolean = false
    override fun isReady(): Boolean {
        return previewReady
    }
}
