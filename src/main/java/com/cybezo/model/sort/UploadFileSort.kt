package com.cybezo.model.sort

import com.cybezo.model.transfer.NewUploadRecord

class UploadFileSort : Sort<NewUploadRecord>() {
    override fun compare(lhs: NewUploadRecord, rhs: NewUploadRecord): Int {
        return compareTime(lhs, rhs, Sort.Order.asc)
    }

    override fun getTime(record: NewUploadRecord): Long {
        return record.addedTime
    }
}
