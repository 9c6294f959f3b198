/*
 * Manages NewOfflineRecord rows through the CoreDataBaseService DAO: lookups by file_id, the
 * highest transfer_index, and deletes that by default keep rows whose state is succeed or
 * download_succeed. One instance is created eagerly and shared.
 */
package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.transfer.NewOfflineRecord;

import java.util.List;

public class NewOfflineRecordService extends CoreDataBaseService<NewOfflineRecord> {

    private static NewOfflineRecordService instance = new NewOfflineRecordService();

    public static NewOfflineRecordService instance() {
        return instance;
    }

    @Override
    protected Class<NewOfflineRecord> getClazzType() {
        return NewOfflineRecord.class;
    }

    /**
     * Returns the first row for the file_id, or null when there is none.
     */
    public NewOfflineRecord queryByFileId(long file_id) {
        List<NewOfflineRecord> items = coreDao().query().where("file_id").eq(Long.valueOf(file_id)).find();
        if (items != null && items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    public List<NewOfflineRecord> queryListByFileId(long file_id) {
        return coreDao().query().where("file_id").eq(Long.valueOf(file_id)).find();
    }

    /**
     * Returns the largest transfer_index, or 0 when the aggregate is null, as on an empty table.
     * For example, indexes 3 and 7 give 7, and an empty table gives 0, so max + 1 starts at 1.
     */
    public int queryMaxIndex() {
        Integer max = coreDao().func().max("transfer_index").execute().getAsInteger("result_max");
        return max != null ? max : 0;
    }


    /**
     * 删除状态不为 succeed / download_succeed 的记录
     */
    public void deleteAllRecords() {
        deleteAllRecords(false);
    }

    /**
     * 删除记录
     *
     * @param containsAll true: 删除全部记录
     */
    public void deleteAllRecords(boolean containsAll) {
        if (containsAll) {
            CoreData.getInstance().getDao(NewOfflineRecord.class).deleteAll();
        } else {
            CoreData.getInstance().getDao(NewOfflineRecord.class).delete().where("state").notEq("succeed")
                    .where("state").notEq("download_succeed").execute();
        }
    }

    /**
     * 删除该文件状态不为 succeed / download_succeed 的记录
     *
     * @param file_id
     */
    public void deleteByFileId(long file_id) {
        deleteByFileId(file_id, false);
    }

    /**
     * 删除该文件的记录
     *
     * @param file_id
     * @param containsAll true: 删除该文件的全部记录
     */
    public void deleteByFileId(long file_id, boolean containsAll) {
        if (containsAll)
            CoreData.getInstance().getDao(NewOfflineRecord.class).delete().where("file_id").eq(file_id).execute();
        else
            CoreData.getInstance().getDao(NewOfflineRecord.class).delete().where("file_id").eq(file_id).where("state").notEq("succeed")
                    .where("state").notEq("download_succeed").execute();
    }
}
