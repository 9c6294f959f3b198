/*
 * Declares the hooks a folder-select screen answers to decide what can be picked, how clicks act
 * and which controls show.
 */
package com.cybezo.file.folderselect.file;

import android.view.View;

import com.cybezo.model.item.BaseItem;

public interface ItemSelecterManagerInterface {
    public boolean canSelect(BaseItem item);

    public boolean handleItemClick(BaseItem baseItem, View moreButton);

    public boolean supportsMultiSelect();

    public boolean keepsSelectionOnNavigate();

    public boolean isFolderSelectOnly();

    public boolean showsBottomBar();
}
