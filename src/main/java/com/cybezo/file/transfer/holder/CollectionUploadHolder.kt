/*
 * Binds one collection upload record to a transfer row. bind sets the file name and makes the row
 * clickable only for failed uploads. It then picks one bind method by the record's UploadState,
 * checked in this order: waiting or ready, executing, failed, paused, then waiting for network.
 * Each bind method resets the state icon, ring color, text color and compound drawable before
 * writing progress and text, because a recycled row may still show an earlier state. A state that
 * matches none of the checks leaves the row as it was.
 */
package com.cybezo.file.transfer.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.cybezo.ext.exception.ExceptionUtils
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException

class CollectionUploadHolder(context: Context, view: View) : BaseTransportHolder(context, view) {

    private fun bindWaiting(record: CollectionUploadRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_suspend)
        getProgressView().setFinishedStrokeColor(getPausedColor())
        getStateText().setTextColor(getNormalTextColor())
        getStateText().setCompoundDrawables(null, null, null, null)

        // Progress is current*100/total in whole percent; for example, 30 of 120 bytes gives 25.
        if (record.current > 0) {
            getProgressView().setProgress((record.current * 100 / record.total).toInt())
        } else {
            getProgressView().setProgress(0)
        }
        getStateText().setText(R.string.waiting_for_upload)
        getStateText().setTextColor(getNormalTextColor())
    }

    private fun bindExecuting(record: CollectionUploadRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_suspend)

        getProgressView().setFinishedStrokeColor(getProgressColor())
        getStateText().setTextColor(getNormalTextColor())
        getStateText().setCompoundDrawables(null, null, null, null)

        // Without a positive total the ring keeps its previous progress, while the text still
        // shows current size over total size from formatFileSize.
        if (record.total > 0) {
            getProgressView().setProgress((record.current * 100 / record.total).toInt())
        }
        getStateText().setText(SystemHelper.formatFileSize(record.current) + "/"
                + SystemHelper.formatFileSize(record.total))
    }

    private fun bindFailed(record: CollectionUploadRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_refresh)

        // A failed upload resets the ring to zero and shows the refresh icon in place of suspend.
        getProgressView().setProgress(0)

        getStateText().setTextColor(getErrorTextColor())
        // setCompoundDrawables draws only drawables that already have bounds, so the caution icon
        // gets its minimum size first.
        getCautionIcon().setBounds(0, 0, getCautionIcon().minimumWidth, getCautionIcon().minimumHeight)
        getStateText().setCompoundDrawables(getCautionIcon(), null, null, null)
        // The message from getErrorMessage is filled into the upload_fail_and_retry format string.
        getStateText().setText(getContext().getString(R.string.upload_fail_and_retry, getErrorMessage(record)))
    }

    private fun bindPaused(record: CollectionUploadRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_upload)
        getProgressView().setFinishedStrokeColor(getPausedColor())
        getStateText().setTextColor(getNormalTextColor())
        getStateText().setCompoundDrawables(null, null, null, null)

        // With nothing sent, the ring is left at whatever progress it already showed.
        if (record.current > 0) {
            if (record.current > 0) {
                getProgressView().setProgress((record.current * 100 / record.total).toInt())
            } else {
                getProgressView().setProgress(0)
            }
        }

        getStateText().setTextColor(getNormalTextColor())
        getStateText().setText(getContext().getString(R.string.has_paused))
    }

    private fun bindWaitingForNet(record: CollectionUploadRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_suspend)
        getProgressView().setFinishedStrokeColor(getPausedColor())
        getStateText().setCompoundDrawables(null, null, null, null)
        if (record.current > 0 && record.current > 0) {
            getProgressView().setProgress((record.current * 100 / record.total).toInt())
        } else {
            getProgressView().setProgress(0)
        }
        getStateText().setTextColor(getNormalTextColor())
        getStateText().setText(getContext().getString(R.string.wait_for_net))
    }

    /**
     * Chooses the text for a failed upload. Four NetworkException types, three space limits and
     * resource not found, map to their own strings. Any other NetworkException with a non-empty
     * message uses that message. In every other case the text depends on whether ExceptionUtils
     * counts the exception as a network error; if it does not, a general failure string is used.
     */
    private fun getErrorMessage(record: CollectionUploadRecord): String {
        val e = record.exception
        if (e != null && e is NetworkException) {
            val exceptionType = e.exceptionType
            val message = e.message
            if (NetworkException.NetExcep.exceed_user_space_limit == exceptionType) {
                return getContext().getString(R.string.upload_exceed_user_space_limit)
            } else if (NetworkException.NetExcep.exceed_collab_user_space_limit == exceptionType) {
                return getContext().getString(R.string.upload_exceed_collab_user_space_limit)
            } else if (NetworkException.NetExcep.resource_not_found == exceptionType) {
                return getContext().getString(R.string.upload_resource_not_found)
            } else if (NetworkException.NetExcep.exceed_collab_enterprise_space_limit == exceptionType) {
                return getContext().getString(R.string.upload_collab_enterprise_space_limit)
            }
            if (!TextUtils.isEmpty(message)) {
                return message!!
            }
        }
        // This point is also reached when the exception is null or is not a NetworkException.
        if (ExceptionUtils.isNetworkError(record.exception)) {
            return getContext().getString(R.string.upload_exception_know_host)
        } else {
            return getContext().getString(R.string.update_avatar_fail)
        }
    }

    fun bind(record: CollectionUploadRecord) {
        getNameView().setText(record.fileName)
        setItemClickable(UploadState.isFailed(record.state))
        if (UploadState.isWaiting(record.state) || UploadState.isReady(record.state)) {
            bindWaiting(record)
        } else if (UploadState.isExecuting(record.state)) {
            bindExecuting(record)
        } else if (UploadState.isFailed(record.state)) {
            bindFailed(record)
        } else if (UploadState.isPaused(record.state)) {
            bindPaused(record)
        } else if (UploadState.isWaitingForNet(record.state)) {
            bindWaitingForNet(record)
        }
    }
}
