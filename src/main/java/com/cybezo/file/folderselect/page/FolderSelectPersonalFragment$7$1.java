/*
 * Predicate used by FolderSelectPersonalFragment$7 to decide which loaded items stay in the
 * picker.
 */
package com.cybezo.file.folderselect.page;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;

class FolderSelectPersonalFragment$7$1 implements CollectionUtils.Filter<BaseItem> {
    final FolderSelectPersonalFragment$7 parent;

    FolderSelectPersonalFragment$7$1(FolderSelectPersonalFragment$7 parent) {
        this.parent = parent;
    }

    @Override
    public boolean accept(BaseItem item) {
        boolean b = true;
        // Only single-select mode narrows the list. With a selecter that lacks multi-select,
        // folder A and file b reduce to just A. With no selecter, or with multi-select, both stay.
        if ((this.parent.fragment.itemSelecter != null) && (!this.parent.fragment.itemSelecter.supportsMultiSelect())) {
            b = item instanceof FolderItem;
        }
        return b;
    }
}
