/*
 * Binds one upload record to a transfer row, using the views of the base holder. bind picks a
 * branch by upload state. Waiting, ready and waiting-for-network use the paused color; executing
 * shows byte counts in the progress color; paused swaps the icon; failed shows a refresh icon,
 * zero progress and an error line. A state that matches no branch leaves the views as a previous
 * bind set them.
 */
package com.cybezo.file.transfer.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.cybezo.ext.exception.ExceptionUtils
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException

/**
 * An upload in the transfer list: its progress, state and the pause/resume and cancel buttons.
 */
class UploadRecordHolder(context: Context, view: View) : BaseTransportHolder(context, view) {

    private fun bindProgress(record: NewUploadRecord, color: Int) {
        getProgressView().setFinishedStrokeColor(color)
        // Integer percentage: 512 of 2048 bytes gives 512*100/2048 = 25. A total of 0 gives 0
        // instead of dividing by zero.
        getProgressView().setProgress(if (record.total > 0) (record.current * 100 / record.total).toInt() else 0)
        // Clears the error color and caution icon that a failed bind may have left on a reused
        // row.
        getStateText().setTextColor(getNormalTextColor())
        getStateText().setCompoundDrawables(null, null, null, null)
    }

    private fun bindFailed(record: NewUploadRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_refresh)
        getProgressView().setProgress(0)
        getStateText().setTextColor(getErrorTextColor())
        // Compound drawables need bounds to be drawn, so the caution icon is given its minimum
        // size first.
        getCautionIcon().setBounds(0, 0, getCautionIcon().minimumWidth, getCautionIcon().minimumHeight)
        getStateText().setCompoundDrawables(getCautionIcon(), null, null, null)
        // The text from getErrorMessage is inserted into the retry format string.
        getStateText().setText(getContext().getString(R.string.upload_fail_and_retry, getErrorMessage(record)))
    }

    private fun getErrorMessage(record: NewUploadRecord): String {
        val e = record.exception
        // Known space limits and a missing resource map to dedicated strings. Any other
        // NetworkException uses its own message when that is non-empty. Everything else, including
        // a null exception, falls through to the line below.
        if (e is NetworkException) {
            when (e.exceptionType) {
                NetworkException.NetExcep.exceed_user_space_limit -> return getContext().getString(R.string.upload_exceed_user_space_limit)
                NetworkException.NetExcep.exceed_collab_user_space_limit -> return getContext().getString(R.string.upload_exceed_collab_user_space_limit)
                NetworkException.NetExcep.resource_not_found -> return getContext().getString(R.string.upload_resource_not_found)
                NetworkException.NetExcep.exceed_collab_enterprise_space_limit -> return getContext().getString(R.string.upload_collab_enterprise_space_limit)
                else -> if (!TextUtils.isEmpty(e.message)) return e.message!!
            }
        }
        // ExceptionUtils.isNetworkError chooses between upload_exception_know_host and the
        // update_avatar_fail string.
        return getContext().getString(if (ExceptionUtils.isNetworkError(e)) R.string.upload_exception_know_host else R.string.update_avatar_fail)
    }

    fun bind(record: NewUploadRecord) {
        getNameView().setText(record.fileName)
        // Only failed rows take clicks.
        setItemClickable(UploadState.isFailed(record.state))
        // Waiting and ready share one look: suspend icon, progress in the paused color, and the
        // waiting text.
        if (UploadState.isWaiting(record.state) || UploadState.isReady(record.state)) {
            getStateIcon().setImageResource(R.drawable.vc_transport_suspend)
            bindProgress(record, getPausedColor())
            getStateText().setText(R.string.waiting_for_upload)
        } else if (UploadState.isExecuting(record.state)) {
            getStateIcon().setImageResource(R.drawable.vc_transport_suspend)
            bindProgress(record, getProgressColor())
            // Shows formatted bytes done and total size joined by a slash.
            getStateText().setText(SystemHelper.formatFileSize(record.current) + "/" + SystemHelper.formatFileSize(record.total))
        } else if (UploadState.isFailed(record.state)) {
            bindFailed(record)
        } else if (UploadState.isPaused(record.state)) {
            // Paused rows show the upload icon instead of the suspend icon.
            getStateIcon().setImageResource(R.drawable.vc_transport_upload)
            bindProgress(record, getPausedColor())
            getStateText().setText(R.string.has_paused)
        } else if (UploadState.isWaitingForNet(record.state)) {
            getStateIcon().setImageResource(R.drawable.vc_transport_suspend)
            bindProgress(record, getPausedColor())
            getStateText().setText(R.string.wait_for_net)
        }
    }
}
