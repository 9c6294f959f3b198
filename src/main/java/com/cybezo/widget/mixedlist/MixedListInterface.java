/*
 * These are the calls a list segment makes back into its list: redraw one of its items, optionally
 * at a known position, report a finished load or load-more, and toggle refreshing.
 */
package com.cybezo.widget.mixedlist;

/**
 * 混合列表（{@link MixedRecyclerView}）对其中各段数据的接口
 */
public interface MixedListInterface {
    void notifyItemChanged(MixedListItemInterface item);

    void notifyItemChangedAt(MixedListItemInterface item, int position);

    /** 该段数据加载完毕 */
    void finishItemLoad(MixedListItemInterface item, boolean refreshUI);

    /** 该段数据加载更多完毕 */
    void finishLoadMore(MixedListItemInterface item, boolean hasMore);

    void setRefreshing(boolean refreshing);
}
