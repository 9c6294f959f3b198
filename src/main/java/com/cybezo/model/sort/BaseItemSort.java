/*
 * Orders BaseItem objects with fixed leading rules and then by the chosen sort type. New inserts
 * come first. When diffFileFolder is on, folders come before files. Each type then adds its own
 * fixed tie-breakers, and if every step ties, the base Sort comparison decides.
 */
package com.cybezo.model.sort;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cybezo.model.item.BaseItem;

public class BaseItemSort extends Sort<BaseItem> {

    /**
     * When true, which is the default, folders are grouped ahead of files before the type-based
     * comparison runs.
     */
    private boolean diffFileFolder = true;

    public BaseItemSort(Sort.Type type, Sort.Order order) {
        super(type, order);
    }

    /**
     * Returns -1 when only the first item is a folder and 1 when only the second is.
     */
    private int compareFileFolder(BaseItem o1, BaseItem o2) {
        if (o1.isFolder() && !o2.isFolder()) {
            return -1;
        } else if (!o1.isFolder() && o2.isFolder()) {
            return 1;
        }
        return 0;
    }

    /**
     * Items flagged as new inserts go ahead of items that are not.
     */
    private int compareNewInsert(BaseItem o1, BaseItem o2) {
        if (o1.isNewInsert() && !o2.isNewInsert()) {
            return -1;
        } else if (!o1.isNewInsert() && o2.isNewInsert()) {
            return 1;
        }
        return 0;
    }

    /**
     * A larger recent_time comes first no matter which order is set.
     */
    private int compareOpenLatest(BaseItem o1, BaseItem o2) {
        if (o1.recent_time > o2.recent_time) {
            return -1;
        } else if (o1.recent_time == o2.recent_time) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Any order other than asc, null included, becomes desc.
     */
    public static BaseItemSort create(@NonNull Sort.Type type, @Nullable Sort.Order order) {
        if (Sort.Order.asc.equals(order)) {
            order = Sort.Order.asc;
        } else {
            order = Sort.Order.desc;
        }
        return new BaseItemSort(type, order);
    }

    @Override
    public int compare(BaseItem o1, BaseItem o2) {
        //新插入的项在前，文件夹在文件前，其余按type排序
        int compare;
        compare = compareNewInsert(o1, o2);
        if (compare != 0) {
            return compare;
        }
        if (diffFileFolder) {
            compare = compareFileFolder(o1, o2);
            if (compare != 0) {
                return compare;
            }
        }
        // Name ties are broken by the newest time and then by the smallest size, in fixed
        // directions whatever the chosen order.
        if (Sort.Type.name.equals(type)) {
            compare = compareName(o1, o2, order);
            if (compare == 0) {
                compare = compareTime(o1, o2, Sort.Order.desc);
            }
            if (compare == 0) {
                compare = compareSize(o1, o2, Sort.Order.asc);
            }
        } else if (Sort.Type.time.equals(type)) {
            // Time ties are broken by name ascending and then by size ascending.
            compare = compareTime(o1, o2, order);
            if (compare == 0) {
                compare = compareName(o1, o2, Sort.Order.asc);
            }
            if (compare == 0) {
                compare = compareSize(o1, o2, Sort.Order.asc);
            }
        } else if (Sort.Type.size.equals(type)) {
            // Size ties are broken by name ascending and then by the newest time.
            compare = compareSize(o1, o2, order);
            if (compare == 0) {
                compare = compareName(o1, o2, Sort.Order.asc);
            }
            if (compare == 0) {
                compare = compareTime(o1, o2, Sort.Order.desc);
            }
        } else if (Sort.Type.open.equals(type)) {
            // The open type uses the most recent open time, always newest first, and ignores the
            // chosen order.
            compare = compareOpenLatest(o1, o2);
            if (compare == 0) {
                compare = compareTime(o1, o2, Sort.Order.desc);
            }
            if (compare == 0) {
                compare = compareName(o1, o2, Sort.Order.asc);
            }
            if (compare == 0) {
                compare = compareSize(o1, o2, Sort.Order.asc);
            }
        }
        // For the open type the base comparison returns 0, so fully tied items stay equal.
        return compare == 0 ? super.compare(o1, o2) : compare;
    }

    /**
     * Returns this so the call can be chained after create.
     */
    public BaseItemSort diffFileFolder(boolean diffFileFolder) {
        this.diffFileFolder = diffFileFolder;
        return this;
    }

    @Override
    protected String getName(BaseItem baseItem) {
        // Both a null item and a null name give an empty string.
        String name = "";
        if (baseItem != null) {
            if (baseItem.name == null) {
                return "";
            }
            name = baseItem.name;
        }
        return name;
    }

    @Override
    protected long getSize(BaseItem baseItem) {
        long size = 0;
        if (baseItem != null) {
            size = baseItem.size;
        }
        return size;

    }

    @Override
    protected long getTime(BaseItem baseItem) {
        long time = 0;
        if (baseItem != null) {
            // The modified time is used first and the creation time only when the modified time is
            // 0. If both are 0, the time is 0.
            if (baseItem.modified_at != 0) {
                time = baseItem.modified_at;
            } else if (baseItem.created_at != 0) {
                time = baseItem.created_at;
            }
        }
        return time;
    }

}
