package com.cybezo.widget.mixedlist;

/**
 * 混合列表中自己加载数据的一段
 */
public interface MixedListDataLoadInterface {
    void loadData();
}
