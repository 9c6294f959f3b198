/*
 * Shares one eagerly created instance that reaches NewUploadRecord rows through the
 * CoreDataBaseService DAO and reports the highest transfer_index stored, or 0 when the aggregate
 * is null.
 */
package com.cybezo.model.coredata;

import com.cybezo.model.transfer.NewUploadRecord;

public class UploadRecordService extends CoreDataBaseService<NewUploadRecord> {

    private static UploadRecordService instance = new UploadRecordService();

    public static UploadRecordService instance() {
        return instance;
    }

    @Override
    protected Class<NewUploadRecord> getClazzType() {
        return NewUploadRecord.class;
    }

    public int queryMaxIndex() {
        Integer max = coreDao().func().max("transfer_index").execute().getAsInteger("result_max");
        return max != null ? max : 0;
    }


}
