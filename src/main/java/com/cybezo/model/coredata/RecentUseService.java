package com.cybezo.model.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.cybezo.ext.listfilter.Filter;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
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
        CoreData.a().b(RecentItem.class).deleteAll();
    }

    public List<RecentItem> getRecentList(int size) {
        return FilterList.a(CoreData.a().b(RecentItem.class).query().c("last_used").a(size).c(), new Filter<RecentItem>() {
            @Override
            public boolean filter(RecentItem item) {
                return item != null && item.getBaseItem() != null && ((item.getBaseItem() instanceof FileItem) || (item.getBaseItem() instanceof FolderItem));
            }
        });
    }

    public void updateRecentList(List<RecentItem> recentItems, boolean isOverRide) {
        if (isOverRide) {
            clean();
        }
        CoreData.a().b(RecentItem.class).replace(recentItems);
    }

}
