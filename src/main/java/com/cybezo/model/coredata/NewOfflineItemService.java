/*
 * Queries and deletes NewOfflineItem rows through the DAO that CoreDataBaseService provides for
 * the class returned by getClazzType. Lookups match the file_id column, while the delete methods
 * go by primary key. One instance is created eagerly and shared.
 */
package com.cybezo.model.coredata;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.NewOfflineItem;

import java.util.List;

public class NewOfflineItemService extends CoreDataBaseService<NewOfflineItem> {

    private static NewOfflineItemService instance = new NewOfflineItemService();

    public static NewOfflineItemService instance() {
        return instance;
    }

    @Override
    protected Class<NewOfflineItem> getClazzType() {
        return NewOfflineItem.class;
    }

    public void deleteOfflineItemByIds(List<Long> fileIds) {
        coreDao().deleteByKeys(fileIds.toArray(new Long[0]));
    }


    public NewOfflineItem queryByFileId(long file_id) {
        // Returns the first matching row when several share the file_id, and null when none match.
        List<NewOfflineItem> items = coreDao().query().where("file_id").eq(Long.valueOf(file_id)).find();
        if (items != null && items.size() > 0) {
            return items.get(0);
        }
        return null;
    }


    /**
     * @param file_id
     * @return true表示存在, false表示不存在
     */
    public boolean isItemOffline(long file_id) {
        return queryByFileId(file_id) != null;
    }


    /**
     * Counts the rows whose file_id is in the set and returns true if at least one matches. For
     * example, ids {5, 9} with only 9 stored gives a count of 1 and returns true.
     */
    public boolean isItemOffline(Long... fileIds) {
        Integer integer = coreDao().func().count().where("file_id").in(fileIds).execute().getAsInteger("result_count");
        return integer != null && integer > 0;
    }


    /**
     * Collects each item's getItemId into an array; an empty list gives an empty array for the
     * count query.
     */
    public boolean isItemOffline(List<BaseItem> items) {
        Long[] ids = new Long[items.size()];
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            ids[i] = item.getItemId();
        }
        return isItemOffline(ids);
    }

    /**
     * A row counts only when both the version key and the file_id match.
     */
    public boolean isItemOffline(String file_version_key, long file_id) {
        Integer integer = coreDao().func().count().where("file_version_key").eq(file_version_key).where("file_id").eq(file_id).execute()
                .getAsInteger("result_count");
        return integer != null && integer > 0;
    }

    public void deleteByFileid(long file_id) {
        coreDao().deleteByKey(file_id);
    }


}
