/*
 * Hosts a zip listing screen. createIntent packs the preview parameters and a directory entry into
 * extras, and onCreate reads them back under the same keys to place a ZipFileListFragment in the
 * content area.
 */
package com.cybezo.file.preview.zip

import android.content.Intent
import android.os.Bundle
import com.cybezo.base.framework.BaseActivity
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.model.zip.ZipPreviewParams

/**
 * ZipItemDetail页
 */
class ZipFileDetailActivity : BaseActivity() {
    companion object {
        fun createIntent(zipPreviewParams: ZipPreviewParams, dirItem: ZipInnerItem?): Intent {
            val intent = Intent()
            intent.putExtra("dirItem", dirItem)
            intent.putExtra("zipPreviewParams", zipPreviewParams)
            return intent
        }
    }

    override fun getPageName(): String {
        return javaClass.simpleName
    }

    override fun isStatusBarFitted(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so replacing again would rebuild it needlessly.
        if (savedInstanceState == null) {
            val dirItem: ZipInnerItem = intent.getSerializableExtra("dirItem") as ZipInnerItem
            val zipPreviewParams: ZipPreviewParams = intent.getSerializableExtra("zipPreviewParams") as ZipPreviewParams
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ZipFileListFragment.newInstance(zipPreviewParams, dirItem)).commit()
        }
    }
}
