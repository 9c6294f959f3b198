/*
 * A scan result listener that ignores every result, whatever text or bitmap it receives.
 */
package com.cybezo.file.bookmark

import android.graphics.Bitmap
import com.cybezo.service.scan.ScanEventPresenter

internal object BookmarkListFragmentOnCreateClosure : ScanEventPresenter.OnScanResultListener {
    override fun onScanResult(text: String?, bitmap: Bitmap?) = Unit
}
