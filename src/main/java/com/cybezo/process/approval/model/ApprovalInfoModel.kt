/*
 * Loads one approval process from the network, keeps it in `process`, and reports each result to a
 * callback inside `pageInterface.runOnUiThread`. The cache is written on that UI-thread path: a
 * successful fetch replaces it, and a successful close changes its `is_closed` flag in place. So
 * `closeApproval` and `requireProcess` need a process already cached, by `fetchApprovalProcess` or
 * by `restoreState`. `saveState` and `restoreState` carry that cached process through a `Bundle`
 * under the key "process".
 */
package com.cybezo.process.approval.model

import android.content.Context
import android.os.Bundle
import com.cybezo.api.ApprovalApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

/**
 * 审批模块,model层
 */
class ApprovalInfoModel(private val context: Context, private val pageInterface: BasePageInterface) {
    /**
     * Cached approval process, or null until a fetch succeeds or a saved state is restored; only
     * this class can assign it.
     */
    var process: ApprovalProcess? = null
        private set
    /**
     * Throws if no process is cached yet, so callers must wait for a successful fetch or a
     * restore.
     */
    fun requireProcess() = process!!

    fun fetchApprovalProcess(approvalId: Long, callback: ICallback<ApprovalProcess>) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.ApprovalInfoResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ApprovalInfoResponse> {
                val bundle: ResultBundle<DataTypes.ApprovalInfoResponse> = ResultBundle()
                try {
                    // Only a NetworkException is captured into the bundle for the error branch;
                    // any other exception is not caught here.
                    bundle.data = NetEngine.request(ApprovalApi.getApprovalInfo(approvalId)).execute()
                } catch (e: NetworkException) {
                    bundle.error = e
                }
                return bundle
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ApprovalInfoResponse>) {
                // The cache write and both callbacks run inside this UI-thread runnable, not in
                // `process`.
                pageInterface.runOnUiThread(Runnable {
                    if (result.isSuccess) {
                        // On success the server's process replaces whatever was cached before.
                        process = result.data.process
                        callback.onSuccess(process!!)
                    } else {
                        callback.onError(result.error)
                    }
                })
            }
        })
    }

    fun restoreState(bundle: Bundle?) {
        bundle?.let {
            // The nullable cast turns a missing "process" entry into null, and that null
            // overwrites any cached process.
            process = it.getSerializable("process") as ApprovalProcess?
        }
    }

    /**
     * Updates the cached process rather than fetching a new one, so a process must already be
     * cached when the success branch runs.
     */
    fun closeApproval(approvalId: Long, callback: ICallback<ApprovalProcess>) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                val bundle: ResultBundle<DataTypes.SimpleResponse> = ResultBundle()
                try {
                    bundle.data = NetEngine.request(ApprovalApi.closeApproval(approvalId)).execute()
                } catch (e: NetworkException) {
                    bundle.error = e
                }
                return bundle
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                pageInterface.runOnUiThread(Runnable {
                    if (result.isSuccess) {
                        // The flag is set from the response's `success` value, so a reply with
                        // success false sets `is_closed` to false.
                        process!!.is_closed = result.data.success
                        callback.onSuccess(process!!)
                    } else {
                        callback.onError(result.error)
                    }
                })
            }
        })
    }

    fun saveState(bundle: Bundle?) {
        bundle?.let {
            // Written under the same key that `restoreState` reads; a null bundle saves nothing.
            it.putSerializable("process", process)
        }
    }
}
