/*
 * Filter used by AllFolderFragment$13 that keeps an item only when its id is not among the file
 * ids that upload records already point at.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.ext.utils.CollectionUtils.Filter;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

class AllFolderFragment$13$1 implements Filter {
    /**
     * The same list object built by AllFolderFragment$13, held by reference rather than copied.
     */
    final ArrayList insertedList;

    final AllFolderFragment$13 outerFunction;

    /**
     * 过滤已经插入列表的数据
     */
    public boolean isNotInserted(BaseItem baseItem) {
        // An empty id list keeps every item.
        if (!insertedList.contains(baseItem.id)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean accept(Object obj) {
        return isNotInserted((BaseItem) obj);
    }

    AllFolderFragment$13$1(AllFolderFragment$13 outerFunction, ArrayList insertedList) {
        this.outerFunction = outerFunction;
        this.insertedList = insertedList;
    }
}
