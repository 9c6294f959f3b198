/*
 * Orders offline records by the time they were added, oldest first, by giving addedTime to the
 * base Sort's compareTime with ascending order.
 */
package com.cybezo.file.transfer.fragment

import com.cybezo.model.sort.Sort
import com.cybezo.model.transfer.NewOfflineRecord

class OfflineFragmentSortClosure internal constructor() : Sort<NewOfflineRecord>() {

    override fun compare(lhs: NewOfflineRecord, rhs: NewOfflineRecord): Int {
        return compareTime(lhs, rhs, Sort.Order.asc)
    }

    override fun getTime(record: NewOfflineRecord): Long {
        return record.addedTime
    }
}
