/*
 * Opens an offline record when its row is tapped. If the record's file is still stored offline,
 * the fragment's presenter jumps to that file version by its key; otherwise an info toast says
 * there is no offline file.
 */
package com.cybezo.file.transfer.fragment

import android.view.View
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.difflist.ItemClickListener
import com.cybezo.file.R
import com.cybezo.model.coredata.NewOfflineItemService
import com.cybezo.model.transfer.NewOfflineRecord

internal class OfflineFragmentOnCreateViewClosure3<T>(private val fragment: OfflineFragment) : ItemClickListener<NewOfflineRecord> {

    override fun onItemClick(view: View?, t: NewOfflineRecord, position: Int) {
        val exists = NewOfflineItemService.instance().isItemOffline(t.fileId)
        if (exists) {
            fragment.presenter.jumpToVersionByKey(t.fileItem.id, t.fileItem.file_version_key)
            // Returning here keeps the missing-file toast from showing after a successful jump.
            return
        }
        fragment.baseActivity.showToast(fragment.getString(R.string.there_is_no_offline_file), ToastType.info)
    }
}
