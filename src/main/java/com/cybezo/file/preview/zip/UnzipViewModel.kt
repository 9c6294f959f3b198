/*
 * Unzips a file item on the server into the chosen space and publishes its progress from 0 to 100.
 * The work runs on an IO thread in three chained stages: poll the prepare-unzip endpoint until the
 * archive reports upload_completed, request a save-to task whose target comes from the
 * SpaceLocation, then poll that task until save_completed. Both polling loops wait pollInterval
 * between requests and throw on any status they do not recognise. Results and errors are delivered
 * on the main thread.
 */
package com.cybezo.file.preview.zip

import com.cybezo.api.ZipFileApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.ext.SimpleObserver
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.net.scene.NetEngine
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import rxdata.RxData

class UnzipViewModel(pageInterface: BasePageInterface) : PageViewModel(pageInterface) {

    val progress = RxData<Int?>(0)
    /**
     * Delay in milliseconds between requests in both polling loops.
     */
    private val pollInterval: Long = 200 //ms

    fun unzip(item: FileItem, innerItem: ZipInnerItem?, spaceLocation: SpaceLocation) {

        var target_folder: Long? = null
        var target_folder_id: Long? = null
        var paths: LongArray? = null
        // A department space sends its departmentId as target_folder.
        if (spaceLocation.isDepartmentSpace) target_folder = spaceLocation.departmentId
        if (spaceLocation.isDepartmentSpace || spaceLocation.isPersionalSpace) target_folder_id = 0L
        // Runs after the line above, so a folder location overrides the 0 root id with its
        // folderId.
        if (spaceLocation.isInFolder) target_folder_id = spaceLocation.folderId
        // Without an inner item paths stays null; otherwise it holds only that one entry.
        if (innerItem != null) paths = longArrayOf(innerItem.inner_id)
        // Reset so that a repeated call starts again from 0.
        progress.data = 0

        // Poll the unzip preparation until the archive has been uploaded (progress 0..50)
        Observable.create<DataTypes.PrerareUnzipResponse> { emitter ->

            fun updateProgressFromResponse(res: DataTypes.PrerareUnzipResponse?) {
                // For example, upload_processing with progress 0.5 gives 5 + 22.5 = 27.5, which
                // truncates to 27. A null response or an unlisted status keeps the previous value.
                progress.data = when (res?.status) {
                    "upload_completed" -> 50
                    "download_started" -> 2
                    "download_completed" -> 4
                    "upload_processing" -> (5 + res!!.progress * 45).toInt()
                    "upload_started" -> 5
                    "not_started" -> 1
                    else -> progress.data
                }
            }

            var res: DataTypes.PrerareUnzipResponse? = null
            // A null response keeps the loop going; a null status passes the check below.
            while (res == null || res.status != "upload_completed") {
                res = NetEngine.request(ZipFileApi.buildPrepareUnzipParams(item.id)).execute()
                updateProgressFromResponse(res)
                val prepareStatus = res?.status
                // The exception thrown here is delivered to onError by Observable.create.
                if (prepareStatus != null && prepareStatus !in listOf("upload_completed", "download_started", "download_completed",
                                "upload_processing", "upload_started", "not_started"))
                    throw IllegalStateException("Unzip preparation ended with status $prepareStatus")
                // The loop also sleeps once after reaching upload_completed before it emits.
                Thread.sleep(pollInterval)
            }
            emitter.onNext(res)

        }
                .map { prerareUnzipResponse ->
                    val prerareSaveToResponse = NetEngine.request(
                            ZipFileApi.buildPrepareSaveToParams(item.id, null, target_folder, target_folder_id, paths)).execute()
                    // Set after the save-to request returns; its task_id drives the next stage.
                    progress.data = 52
                    prerareSaveToResponse
                }
                // Poll the save task until it completes (progress 53..99)
                .map { prerareSaveToResponse ->

                    var res: DataTypes.SaveStatusResponse? = null
                    while (res == null || res.status != "save_completed") {
                        res = NetEngine.request(ZipFileApi.buildSaveStatusParams(prerareSaveToResponse.task_id)).execute()
                        // For example, save_processing with progress 0.5 gives 55 + 22 = 77.
                        progress.data = when (res?.status) {
                            "started" -> 55
                            "not_started" -> 53
                            "save_processing" -> (55 + 44 * res!!.progress).toInt()
                            "save_completed" -> 99
                            else -> progress.data
                        }
                        val saveStatus = res?.status
                        if (saveStatus != null && saveStatus !in listOf("started", "not_started", "save_processing", "save_completed"))
                            throw IllegalStateException("Unzip save ended with status $saveStatus")
                        Thread.sleep(pollInterval)
                    }
                    res
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<DataTypes.SaveStatusResponse>() {
                    override fun onNext(res: DataTypes.SaveStatusResponse) {
                        super.onNext(res)
                        // Progress reaches 100 only here, after save_completed.
                        this@UnzipViewModel.progress.data = 100
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Receives request failures and unknown statuses from either polling
                        // stage.
                        pageInterface.handleException(e)
                    }
                })


    }

}
