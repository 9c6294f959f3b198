/*
 * loadData starts this segment's own load, and onLoadComplete follows once its data is shown.
 */
package com.cybezo.widget.mixedlist;

/**
 * 混合列表中自己加载数据的一段
 */
public interface MixedListDataLoadInterface {
    void loadData();

    /** 该段数据显示到底，可接着加载下一页 */
    void onLoadComplete();
}
