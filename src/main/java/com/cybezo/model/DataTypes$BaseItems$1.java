package com.cybezo.model;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;

class DataTypes$BaseItems$1 implements CollectionUtils.Filter<BaseItem> {
    final DataTypes$BaseItems baseItems;

    DataTypes$BaseItems$1(DataTypes$BaseItems baseItems) {
        this.baseItems = baseItems;
    }

    @Override
    public boolean accept(BaseItem baseItem) {
        if (baseItem instanceof FolderItem) {
            return true;
        } else {
            return false;
        }
    }
}
