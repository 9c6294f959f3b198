/*
 * Stores recently used items in the RecentItem table behind a lazily created shared instance.
 * Reads return the newest last_used entries and drop any whose file item is missing; writes either
 * upsert into the table or clear it first.
 */
package com.cybezo.model.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.model.item.RecentItem;

import java.util.List;

public class RecentUseService {

    private static RecentUseService instance;

    protected RecentUseService(Context context) {
    }

    public static synchronized RecentUseService getInstance(Context context) {
        if (null == instance)
            instance = new RecentUseService(context);

        return instance;
    }

    public void clean() {
        CoreData.getInstance().getDao(RecentItem.class).deleteAll();
    }

    /**
     * The limit is applied before filtering, so fewer than size items can come back. For example,
     * with size 10 and two rows lacking a file item, 8 are returned.
     */
    public List<RecentItem> getRecentList(int size) {
        return FilterList.filter(CoreData.getInstance().getDao(RecentItem.class).query().orderByDesc("last_used").limit(size).find(), new IObjectFilter<RecentItem>() {
            @Override
            public boolean filter(RecentItem item) {
                return item != null && item.getFileItem() != null;
            }
        });
    }

    /**
     * With isOverRide the table is emptied first, so afterwards it holds exactly the given list;
     * otherwise the list is upserted next to the existing rows.
     */
    public void updateRecentList(List<RecentItem> recentItems, boolean isOverRide) {
        if (isOverRide) {
            clean();
        }
        CoreData.getInstance().getDao(RecentItem.class).replace(recentItems);
    }

}
