/*
 * Keeps the upload screen's list in step with the upload manager. Construction starts an async
 * load: succeeded records are read from the record service on an io thread. Back on the main
 * thread, they are merged with UploadHelper's current records into DataHolder and published
 * through listData. After that, listener callbacks from UploadHelper change DataHolder and
 * re-notify listData. The listener is added under a fixed key in init and removed under the same
 * key in onCleared.
 */
package com.cybezo.file.transfer.upload

import android.content.Context
import android.support.v4.content.ContextCompat
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.TitleElement
import com.cybezo.ext.SimpleObserver
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.file.folderlist.folderpage.mvp.IJumpPreviewView
import com.cybezo.file.folderlist.folderpage.mvp.JumpPreviewPresenter
import com.cybezo.io.upload.UploadHelper
import com.cybezo.io.upload.UploadListener
import com.cybezo.model.coredata.UploadRecordService
import com.cybezo.model.item.FileItem
import com.cybezo.model.sort.UploadFileSort
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.widget.Utils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import rxdata.RxData

class UploadViewModel(pageInterface: BasePageInterface) : PageViewModel(pageInterface), IJumpPreviewView {

    companion object {}

    /**
     * Holds two source lists and a flattened items list that the adapter reads; every mutation
     * except replaceItem rebuilds items from the source lists.
     */
    class DataHolder(context: Context) {

        //uploading
        private val uploadingRecords = ArrayList<NewUploadRecord>()
        //分割线
        private val divider = DividerElement(SystemHelper.dipToPx(context, 10f), ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.transparent), false)
        //完成
        private val titleElement = TitleElement(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.has_completed), true, SystemHelper.dipToPx(context, 15f))
        //completed
        private val completedRecords = ArrayList<NewUploadRecord>()
        val items = ArrayList<Serializable>()

        /**
         * Order is uploading records, then a divider if either list has anything, then the title
         * only when completed is non-empty, then completed. Example: 2 uploading and 0 completed
         * gives [r1, r2, divider]; both empty gives an empty list.
         */
        private fun rebuildItems() {
            items.clear()
            items.addAll(uploadingRecords)
            if (uploadingRecords.isNotEmpty() || completedRecords.isNotEmpty()) {
                items.add(divider)
            }
            if (completedRecords.isNotEmpty()) {
                items.add(titleElement)
            }
            items.addAll(completedRecords)
        }

        fun setUploading(newRecords: List<NewUploadRecord>) {
            uploadingRecords.clear()
            uploadingRecords.addAll(newRecords)
            rebuildItems()
        }

        fun addUploading(record: NewUploadRecord) {
            // Duplicates are detected with NewUploadRecord's equals and ignored without a rebuild.
            if (uploadingRecords.contains(record)) {
                return
            }
            uploadingRecords.add(record)
            rebuildItems()
        }

        fun setCompleted(newRecords: List<NewUploadRecord>) {
            completedRecords.clear()
            completedRecords.addAll(newRecords)
            rebuildItems()
        }

        /**
         * Writes only into items, not into the source lists, so a later rebuild brings back
         * whatever instance those lists hold. Returns false when no equal element is in items.
         */
        fun replaceItem(record: NewUploadRecord): Boolean {
            val indexOf = items.indexOf(record)
            if (indexOf >= 0) {
                items[indexOf] = record
                return true
            }
            return false
        }

        fun removeUploading(record: NewUploadRecord): Boolean {
            val remove = uploadingRecords.remove(record)
            rebuildItems()
            return remove
        }

        fun addCompleted(record: NewUploadRecord) {
            // Inserted at index 0 so the newest success shows first, matching the descending
            // added-time order that refresh loads.
            completedRecords.add(0, record)
            rebuildItems()
        }

        fun removeCompletedRecord(record: NewUploadRecord): Boolean {
            val remove = completedRecords.remove(record)
            rebuildItems()
            return remove
        }
    }

    /**
     * Throws if the page has no context at construction time.
     */
    val dataHolder = DataHolder(context!!)

    val listData = RxData<List<Serializable>>()

    /**
     * Starts true and stays true until the first refresh result reaches the main thread.
     */
    val loadingData = RxData(true)

    /**
     * Emits every record whose item was replaced in place: started, progress, paused or failed,
     * not only failures.
     */
    val failedData = RxData<NewUploadRecord>()

    private val uploadListener = object : UploadListener {

        override fun onUploadAdded(record: NewUploadRecord) {
            dataHolder.addUploading(record)
            listData.refresh()
        }

        override fun onUploadStarted(record: NewUploadRecord) = onUploadChanged(record)

        override fun onUploadProgress(record: NewUploadRecord) = onUploadChanged(record)

        override fun onUploadPaused(record: NewUploadRecord) = onUploadChanged(record)

        override fun onUploadFailed(record: NewUploadRecord, e: Exception) = onUploadChanged(record)

        // Moves the record from the uploading section to the top of the completed section.
        override fun onUploadSucceed(record: NewUploadRecord) {
            dataHolder.removeUploading(record)
            dataHolder.addCompleted(record)
            listData.refresh()
        }

        override fun onUploadCancelled(record: NewUploadRecord) {
            dataHolder.removeUploading(record)
            listData.refresh()
        }

        // Ignores records that are not currently in items.
        private fun onUploadChanged(record: NewUploadRecord) {
            if (dataHolder.replaceItem(record)) {
                failedData.setData(record)
            }
        }

    }

    private val presenter: JumpPreviewPresenter

    override fun previewFileItem(item: FileItem) {
        // No-op.
    }

    fun openPreview(item: NewUploadRecord) {
        presenter.jumpToVersionByKey(item.fileItem.id, item.fileItem.file_version_key)
    }

    fun removeCompleted(item: NewUploadRecord) {
        dataHolder.removeCompletedRecord(item)
        listData.refresh()
    }

    /**
     * refresh only delivers its result later on the main thread, and that result never touches
     * presenter, so assigning presenter after calling refresh is fine.
     */
    init {
        loadingData.setData(true)
        refresh()
        presenter = JumpPreviewPresenter(pageInterface, this)
        UploadHelper.instance.addListener("UploadViewModel", uploadListener)
    }

    fun refresh() {
        // Written on the io thread and read in onNext on the main thread, which runs only after
        // the emission.
        var completed: List<NewUploadRecord>? = null
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            val list = UploadRecordService.instance().queryAll()
            // If queryAll returns null, completed stays null and setCompleted is skipped, keeping
            // the previous completed list.
            if (list != null) {
                val list2 = list.filter { it.isSucceed() }.sortedWith(object : java.util.Comparator<NewUploadRecord> {
                    override fun compare(record: NewUploadRecord, record1: NewUploadRecord): Int {
                        // Compares record1 to record, so the order is descending: added times 100
                        // and 200 put the 200 record first.
                        return record1.getAddedTime().compareTo(record.getAddedTime())
                    }

                })
                completed = list2
            }
            emitter.onNext(true)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleObserver<Boolean>() {
            override fun onNext(success: Boolean) {
                val list = UploadHelper.instance.getAllRecords()
                // Sorts the list returned by the helper in place before handing it to DataHolder.
                java.util.Collections.sort(list, UploadFileSort())
                completed?.let { dataHolder.setCompleted(it) }
                dataHolder.setUploading(list)
                // Publishes the same items instance that DataHolder keeps mutating, so later
                // callbacks only need listData.refresh() rather than a new list.
                listData.setData(dataHolder.items)
                loadingData.setData(false)
            }

        })
    }

    override fun onCleared() {
        super.onCleared()
        // The key must match the one used in init, or the listener stays registered with the
        // singleton helper.
        UploadHelper.instance.removeListener("UploadViewModel")
    }
}
