/*
 * Shows recently used files grouped under date headings. A GroupDisplayList calls forGroup for
 * each entry. Each RecentItem is given a title from its last-used time, and every inserted group
 * is preceded by a DividerElement. That is why title and divider delegates are registered. Lookup,
 * removal and refresh go by file id through findRecentItemById.
 */
package com.cybezo.file.folderlist.adapters;

import android.content.Context;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.display.GroupDisplayList;
import com.cybezo.difflist.display.GroupNode;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RecentListNewAdapter extends EmptyableListDelegationAdapter<Serializable> {
    private Context context;

    /**
     * The groupList field initializer runs before this body, so groupList already exists when
     * setDisplayList is called. context is assigned first because createDateTitle reads it.
     */
    public RecentListNewAdapter(Context context) {
        this.context = context;
        setDisplayList(groupList);
        addDelegate(new TitleElementDelegate(context));
        addDelegate(new DividerElementDelegate(context));

    }

    /**
     * RecentItem entries get a group node keyed by their date title. Any other entry gets null.
     */
    private GroupDisplayList<Serializable> groupList = new GroupDisplayList<Serializable>() {
        @Override
        public GroupNode forGroup(Serializable item, int index) {
            if (item instanceof RecentItem) {
                return new GroupNode(createDateTitle((RecentItem) item));
            }
            return null;
        }

        @Override
        protected boolean insertGroup(GroupNode groupNode, int index) {
            // A divider goes in before each new group. The group at index 0 gets
            // DividerElement(false) and every later group gets DividerElement(true).
            insertWithoutAsync(new DividerElement(index != 0));
            return super.insertGroup(groupNode, index);
        }
    };

    /**
     * last_used is in seconds and is scaled to milliseconds for the day difference. Example: 0
     * days gives today, 1 gives yesterday, 5 gives in_week, 10 gives in_30_days, and 45 falls
     * through to a year/month heading.
     */
    private TitleElement createDateTitle(RecentItem item) {
        Long updateTime = item.getLast_used();

        int diffDays = TimeUtils.daysBetween(updateTime * 1000, System.currentTimeMillis());

        if (diffDays <= 0) {
            return new TitleElement(context.getString(R.string.today));
        } else if (diffDays <= 1) {
            return new TitleElement(context.getString(R.string.yesterday));
        } else if (diffDays <= 7) {
            return new TitleElement(context.getString(R.string.in_week));
        } else if (diffDays <= 30) {
            return new TitleElement(context.getString(R.string.in_30_days));
        }
        return new TitleElement(formatMonth(updateTime));
    }

    /**
     * Takes seconds, multiplies by 1000 and formats as yyyy/MM in the default locale.
     */
    private String formatMonth(long uploadTime) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
        return dataFormat.format(uploadTime * 1000);
    }

    /**
     * Linear scan over the adapter's items that returns the first RecentItem with a matching file
     * id, or null.
     */
    public RecentItem findRecentItemById(long fileId) {
        for (Serializable item : getItems()) {
            if (item instanceof RecentItem && ((RecentItem) item).getFileId() == fileId) {
                return (RecentItem) item;
            }
        }
        return null;
    }

    /**
     * Maps the BaseItem to its RecentItem by item id. Nothing happens when no match is listed.
     */
    public void removeItem(BaseItem item) {
        RecentItem recentItem = findRecentItemById(item.getItemId());
        if (recentItem != null) {
            removeItem(recentItem);
        }
    }


    /**
     * Swaps the file data inside the existing RecentItem and refreshes only that entry.
     */
    public void updateFileItem(FileItem updateItem) {
        RecentItem recentItem = findRecentItemById(updateItem.getItemId());
        if (recentItem != null) {
            recentItem.setFileItem(updateItem);
            refresh(recentItem);
        }
    }

    @Override
    public boolean isEmpty() {
        return groupList.size() == 0;
    }
}
