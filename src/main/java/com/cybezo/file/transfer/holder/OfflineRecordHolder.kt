/*
 * Binds an offline download record to a transfer row. bind chooses one state method, checked in
 * this order: waiting, ready, executing, failed, paused, then waiting for network. It makes the
 * row clickable only when the record failed. The progress ring has two phases: downloading fills 0
 * to 90 and encryption fills the last 10, so each state scales current bytes by 90 rather than
 * 100. Each state method clears the compound drawable and resets colors and text, because rows are
 * recycled.
 */
package com.cybezo.file.transfer.holder

import android.content.Context
import android.view.View
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.cybezo.net.NetworkException

class OfflineRecordHolder(context: Context, view: View) : BaseTransportHolder(context, view) {

    private fun bindWaiting(record: NewOfflineRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_suspend)
        getProgressView().setFinishedStrokeColor(getPausedColor())
        getStateText().setCompoundDrawables(null, null, null, null)
        getStateText().setTextColor(getNormalTextColor())
        // Both counts must be positive. For example, 50 of 200 bytes gives 50*90/200 = 22, shown
        // as 22 out of 100.
        if (record.total > 0 && record.current > 0) {
            getProgressView().setProgress((record.current * 90 / record.total).toInt())
        } else {
            getProgressView().setProgress(0)
        }

        getStateText().setTextColor(getNormalTextColor())
        getStateText().setText(R.string.waiting_for_offline)
    }

    private fun bindReady(record: NewOfflineRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_suspend)
        // Ready uses the active progress color, where waiting uses the paused color.
        getProgressView().setFinishedStrokeColor(getProgressColor())
        getStateText().setCompoundDrawables(null, null, null, null)
        getStateText().setTextColor(getNormalTextColor())
        if (record.total > 0 && record.current > 0) {
            getProgressView().setProgress((record.current * 90 / record.total).toInt())
        } else {
            getProgressView().setProgress(0)
        }

        getStateText().setTextColor(getNormalTextColor())
        getStateText().setText(R.string.ready_for_offline)
    }

    private fun bindExecuting(record: NewOfflineRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_suspend)

        getStateText().setTextColor(getNormalTextColor())
        getStateText().setCompoundDrawables(null, null, null, null)

        getProgressView().setFinishedStrokeColor(getProgressColor())
        // Only download and encryption updates change the ring and the size text. Any other
        // executing state returns before the text is set, which leaves both as they were.
        if (OfflineState.download_update == record.state) {
            if (record.total > 0) {
                getProgressView().setProgress((record.current * 90 / record.total).toInt())
            }
        } else if (OfflineState.encrypt_update == record.state) {
            //如果是加密更新通知
            if (record.total > 0) {
                // encrypted from 0 to 100 maps onto 90 to 100. For example, encrypted 50 gives 90
                // + 50*10/100 = 95.
                getProgressView().setProgress((90 + record.encrypted * 10 / 100).toInt())
            }
        } else {
            return
        }

        // During encryption the text still shows downloaded bytes over total bytes.
        getStateText().setText(SystemHelper.formatFileSize(record.current) + "/"
                + SystemHelper.formatFileSize(record.total))
    }

    private fun bindFailed(record: NewOfflineRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_refresh)

        getProgressView().setProgress(0)
        // The caution icon is sized to its minimum bounds before setCompoundDrawables, because a
        // drawable without bounds is not drawn.
        getCautionIcon().setBounds(0, 0, getCautionIcon().minimumWidth, getCautionIcon().minimumHeight)
        getStateText().setCompoundDrawables(getCautionIcon(), null, null, null)
        var stateResId = R.string.offline_fail_and_retry
        val e = record.exception
        // Only a NetworkException of type too_large swaps the general offline-failure text for the
        // too-large text. A null exception or any other exception keeps the default.
        if (e != null
                && e is NetworkException
                && NetworkException.NetExcep.too_large == e.exceptionType) {
            stateResId = R.string.too_large_to_offline
        }
        getStateText().setText(stateResId)
        getStateText().setTextColor(getErrorTextColor())
    }

    private fun bindPaused(record: NewOfflineRecord) {
        // Paused rows show the download icon, unlike the suspend icon used by the waiting states.
        getStateIcon().setImageResource(R.drawable.vc_transport_download)
        getProgressView().setFinishedStrokeColor(getPausedColor())
        getStateText().setCompoundDrawables(null, null, null, null)
        if (record.total > 0 && record.current > 0) {
            getProgressView().setProgress((record.current * 90 / record.total).toInt())
        } else {
            getProgressView().setProgress(0)
        }

        getStateText().setTextColor(getNormalTextColor())
        getStateText().setText(getContext().getString(R.string.has_paused))
    }

    private fun bindWaitingForNet(record: NewOfflineRecord) {
        getStateIcon().setImageResource(R.drawable.vc_transport_suspend)
        getProgressView().setFinishedStrokeColor(getPausedColor())
        getStateText().setCompoundDrawables(null, null, null, null)
        if (record.total > 0 && record.current > 0) {
            getProgressView().setProgress((record.current * 90 / record.total).toInt())
        } else {
            getProgressView().setProgress(0)
        }
        getStateText().setTextColor(getNormalTextColor())
        getStateText().setText(getContext().getString(R.string.wait_for_net))
    }

    fun bind(record: NewOfflineRecord) {
        getNameView().setText(record.fileItem.name)
        setItemClickable(OfflineState.isFailed(record.state))
        when {
            OfflineState.isWaiting(record.state) -> bindWaiting(record)
            OfflineState.isReady(record.state) -> bindReady(record)
            OfflineState.isExecuting(record.state) -> bindExecuting(record)
            OfflineState.isFailed(record.state) -> bindFailed(record)
            OfflineState.isPaused(record.state) -> bindPaused(record)
            OfflineState.isWaitingForNet(record.state) -> bindWaitingForNet(record)
        }
    }
}
