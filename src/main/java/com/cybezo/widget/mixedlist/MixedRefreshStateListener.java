/*
 * Three events: refreshing toggled, refresh finished, and load-more finished with whether more
 * data remains.
 */
package com.cybezo.widget.mixedlist;

/**
 * 混合列表的刷新与加载更多状态
 */
public interface MixedRefreshStateListener {
    void onRefreshing(boolean refreshing);

    /** 各段数据都已加载完 */
    void onRefreshFinished(boolean finished);

    void onLoadMoreFinished(boolean hasMore);
}
