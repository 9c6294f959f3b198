/*
 * Builds the list shown for the files an approval covers, for a copy, move or download request
 * chosen by the type string. loadItems fetches the files on a background task, then on the UI
 * thread rebuilds the list and passes it to the callback; expand and collapse rebuild it to show
 * every file or only the first few. For move and copy, the list ends with the source and target
 * folders taken from the repository's process data, so setModelRepository must come before any
 * rebuild. Files are saved and restored per type under a "files_" plus type key.
 */
package com.cybezo.process.approval.model

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.cybezo.api.ApprovalApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.base.list.TitleElement
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import com.cybezo.proya.R
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam
import java.io.Serializable

class ApprovalFileModel(private val context: Context, private val pageInterface: BasePageInterface, private val type: String) : IApprovalFileModel {

    private lateinit var modelRepository: ApprovalModelRepository
    /**
     * Number of files shown while collapsed; more files than this add the expand row.
     */
    private val itemLimit: Int = 3
    private val headerElement = TitleElement(ContextCompat.getColor(context, R.color.page_background_default), ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.approval_details), false, SystemHelper.dipToPx(context, 15f))
    private val expandElement = ExpandElement(false, 0)
    private var files = ArrayList<ApprovalItem>()
    private var items = ArrayList<Serializable>()
    /**
     * Holds source then target folder; it is refilled on each rebuild and added to items as one
     * entry.
     */
    private val folderPair = ArrayList<BaseItem>()
    /**
     * Any type other than copy or move, including an unknown one, gets the download heading.
     */
    private var contentElement: TitleElement = if (type == COPY_ACTION) TitleElement(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.copy_content), false, SystemHelper.dipToPx(context, 15f)) else if (type == MOVE_ACTION) TitleElement(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.move_content), false, SystemHelper.dipToPx(context, 15f)) else TitleElement(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.download_content), false, SystemHelper.dipToPx(context, 15f))


    /**
     * Appends both headings; callers clear items first, since calling it on a filled list would
     * add the headings twice.
     */
    fun addHeader() {
        items.add(headerElement)
        items.add(contentElement)
        expandElement.textColor = ContextCompat.getColor(context, R.color.color_4)
    }

    /**
     * Example with 5 files collapsed: headings, first 3 files, expand row with count 5; expanded:
     * headings, all 5 files, expand row. With 3 or fewer files collapsed, no expand row is added
     * and its count is left unchanged.
     */
    private fun buildItems() {
        if (expandElement.expand) {
            items.clear()
            addHeader()
            items.addAll(files)
            items.add(expandElement)
            expandElement.count = files.size
        } else {
            items.clear()
            addHeader()
            if (files.size <= itemLimit) {
                items.addAll(files)
            } else {
                items.addAll(files.subList(0, itemLimit))
                items.add(expandElement)
                expandElement.count = files.size
            }
        }
        // modelRepository is lateinit, so a move or copy rebuild before setModelRepository throws
        // here.
        if (type == MOVE_ACTION || type == COPY_ACTION) {
            folderPair.clear()
            folderPair.add(modelRepository.infoModel.requireProcess().review.behavior_params.source_folder)
            folderPair.add(modelRepository.infoModel.requireProcess().review.behavior_params.target_folder)
            items.add(folderPair)
        }
    }

    override fun loadItems(approvalId: Long, callback: ICallback<List<Serializable>>) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.ApprovalFileListResponse>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ApprovalFileListResponse> {
                val result = ResultBundle<DataTypes.ApprovalFileListResponse>()
                try {
                    result.data = NetEngine.request(ApprovalApi.getAllApprovalFiles(approvalId)).execute()
                } catch (e: NetworkException) {
                    result.error = e
                }
                return result
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ApprovalFileListResponse>) {
                pageInterface.runOnUiThread {
                    if (result.isSuccess) {
                        files.clear()
                        files.addAll(result.data.items)
                        buildItems()
                        callback.onSuccess(items)
                    } else {
                        callback.onError(result.error)
                    }
                }
            }
        })
    }

    fun restoreState(bundle: Bundle?) {
        bundle?.apply {
            (this.getSerializable("files_$type") as ArrayList<ApprovalItem>?)?.let {
                files = it
                buildItems()
            }
        }
    }

    fun setModelRepository(repository: ApprovalModelRepository) {
        modelRepository = repository
    }

    override fun getItems(): List<Serializable> {
        return items
    }

    fun saveState(bundle: Bundle?) {
        // An empty list is not saved, so restoring afterwards leaves the current files as they
        // are.
        if (files.isNotEmpty()) {
            bundle?.putSerializable("files_$type", files)
        }
    }

    override fun getFiles(): List<ApprovalItem> {
        return files
    }

    override fun expand() {
        // Expand state lives only on expandElement and is not saved in the bundle, so a recreated
        // model starts collapsed.
        expandElement.expand = true
        buildItems()
    }

    override fun collapse() {
        expandElement.expand = false
        buildItems()
    }

    companion object {

        private const val COPY_ACTION = "copy"

        private const val MOVE_ACTION = "move"

        private const val DOWNLOAD_ACTION = "download"

        fun getCopyAction(): String {
            return COPY_ACTION
        }

        fun getMoveAction(): String {
            return MOVE_ACTION
        }

        fun getDownloadAction(): String {
            return DOWNLOAD_ACTION
        }
    }

}
