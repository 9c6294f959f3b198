/*
 * Loads the offline page's records in two steps. process reads every offline record from the
 * database and keeps only the succeeded ones. onResult passes that list to onRecordsLoaded, which
 * switches to the UI thread. There the in-memory records from OfflineHelper are sorted with the
 * fragment's comparator, both lists go to the adapter, the adapter is notified and the loading
 * state is cleared.
 */
package com.cybezo.file.transfer.fragment

import com.cybezo.io.offline.OfflineHelper
import com.cybezo.model.coredata.NewOfflineRecordService
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

class OfflineFragmentUpdatePageDataClosure internal constructor(private val fragment: OfflineFragment) : BaseProcessable<List<NewOfflineRecord>>() {
    override fun process(processParam: ProcessParam?): List<NewOfflineRecord> {
        return queryRecords(processParam)
    }

    override fun onResult(processParam: ProcessParam?, result: List<NewOfflineRecord>) {
        onRecordsLoaded(processParam, result)
    }

    protected fun onRecordsLoaded(processParam: ProcessParam?, offlineFromDb: List<NewOfflineRecord>) {
        // The adapter and page state are touched only inside this runnable, which is posted
        // through the fragment's runOnUiThread.
        fragment.runOnUiThread(Runnable {
            val cachedRecords = OfflineHelper.instance.records
            // sortWith sorts the list object returned by OfflineHelper in place rather than
            // sorting a copy.
            cachedRecords.sortWith(fragment.sort)
            fragment.adapter.setCachedRecords(cachedRecords)
            // Most recently finished records first
            fragment.adapter.setDbRecords(offlineFromDb.sortedWith(Comparator<NewOfflineRecord> { lhs, rhs ->
                rhs.finishedTime.compareTo(lhs.finishedTime)
            }))
            // The list is notified once, after both record sets are in the adapter, and only then
            // is loading switched off.
            fragment.dataAdapter.notifyDataChanged()
            fragment.pageState.setIsLoading(false)
        })
    }

    protected fun queryRecords(processParam: ProcessParam?): List<NewOfflineRecord> {
        // A null result from queryAll becomes an empty list, so the page shows no database records
        // instead of failing.
        val records: MutableList<NewOfflineRecord> = NewOfflineRecordService.instance().queryAll() ?: return arrayListOf()
        // Keep only records that finished going offline
        val iterator = records.iterator()
        // Removing through the iterator avoids a ConcurrentModificationException. For example,
        // three records where only the first and last succeeded leave two records.
        while (iterator.hasNext()) {
            val record = iterator.next()
            if (!OfflineState.isSucceed(record.state)) {
                iterator.remove()
            }
        }
        return records
    }
}
