/*
 * Loads the locally stored offline items, purges entries whose file is missing or in the trash,
 * sorts the rest newest-finished first and hands them to the list view on the UI thread.
 * loadFromLibrary returns queryOfflineItems' list, onDataLoaded passes it on to sortAndShow, and
 * the sorter built in the constructor sets the ordering.
 */
package com.cybezo.file.folderlist.offline;

import android.support.annotation.NonNull;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.transfer.NewOfflineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfflineDataObtainer extends TaskDataObtainer {
    IOfflineListView listView;
    private Sort<NewOfflineItem> sorter;

    public OfflineDataObtainer(@NonNull BasePageInterface pageInterface, IOfflineListView listView) {
        super(pageInterface);
        this.listView = listView;
        this.sorter = new Sort<NewOfflineItem>() {
            @Override
            public int compare(NewOfflineItem o1, NewOfflineItem o2) {
                return compareFinishedTime(o1, o2);
            }

            // Newest finished items first
            public int compareFinishedTime(NewOfflineItem o1, NewOfflineItem o2) {
                // Descending order: an item finished at 200 compared with one finished at 100
                // gives -1, so the 200 item comes first; equal times give 0.
                if (o1.finishedTime > o2.finishedTime) {
                    return -1;
                }
                if (o1.finishedTime == o2.finishedTime) {
                    return 0;
                }
                return 1;
            }
        };
    }

    @Override
    public Object loadFromLibrary() {
        return queryOfflineItems();
    }


    @Override
    public void onDataLoaded(boolean sync, Object list) {
        // The loaded object is treated as the list built by queryOfflineItems.
        sortAndShow(sync, (List<NewOfflineItem>) list);
    }

    public void sortAndShow(final boolean sync, final List<NewOfflineItem> dataList) {
        // The sort runs on the calling thread and reorders the given list, so the view receives
        // this same, already ordered list.
        Collections.sort(dataList, sorter.getComparator());
        pageInterface.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.onItemsUpdated(dataList);
            }
        });
    }

    @Override
    public Object loadFromNetwork() {
        return fetchRemoteData();
    }

    /**
     * 查询离线文件列表
     */
    public List<NewOfflineItem> queryOfflineItems() {
        List<NewOfflineItem> items = NewOfflineItemService.instance().queryAll();

        final List<Long> invalidItems = new ArrayList<Long>();
        // While deciding acceptance, the filter also collects the file ids of invalid entries, so
        // the deletion below has to run after filtering is done.
        List<NewOfflineItem> availableItems = CollectionUtils.filter(items, new CollectionUtils.Filter<NewOfflineItem>() {

            private boolean isAvailable(NewOfflineItem item) {
                // Null entries are dropped without being recorded for deletion.
                if (item != null) {
                    if (item.fileItem == null || item.fileItem.in_trash) {
                        invalidItems.add(item.getFileId());//无效文件记录
                    } else {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean accept(NewOfflineItem item) {
                return isAvailable(item);
            }
        });
        // Example: of three stored items, one with no fileItem and one in the trash, only the
        // third is returned and the other two ids are deleted in one call; nothing is deleted when
        // all are valid.
        if (!invalidItems.isEmpty()) {
            NewOfflineItemService.instance().deleteOfflineItemByIds(invalidItems);
        }
        return availableItems;
    }

    public List<NewOfflineItem> fetchRemoteData() {
        return null;
    }
}
