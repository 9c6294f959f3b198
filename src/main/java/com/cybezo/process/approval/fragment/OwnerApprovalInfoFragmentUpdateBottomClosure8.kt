/*
 * Click handler for a captured file item that calls the presenter's downloadFile only when the
 * download manager reports the item as downloaded under its behavior-review URL; otherwise it
 * shows an info toast and rebuilds the bottom bar.
 */
package com.cybezo.process.approval.fragment

import android.view.View

import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.file.preview.exportfile.FileDownloadManager
import com.cybezo.model.item.FileItem
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.proya.R
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class OwnerApprovalInfoFragmentUpdateBottomClosure8(private val fragment: OwnerApprovalInfoFragment, private val item: FileItem) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        // The check uses the URL built from both the item and the current review id.
        if (FileDownloadManager.getInstance().isDownloaded(item,
                        ApprovalUtils.buildBehaviorReviewUrl(item, fragment.modelRepository.reviewId))) {
            fragment.infoPresenter.downloadFile(fragment, item, fragment.modelRepository.reviewId)
        } else {
            fragment.baseActivity.showToast(fragment.getString(R.string.executed_or_local_file_has_been_deleted),
                    ToastType.info)
            // updateBottom is run again after the failed check so the bottom bar is rebuilt.
            fragment.updateBottom()
        }
    }

}
