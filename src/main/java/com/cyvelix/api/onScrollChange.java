/*
 * Receives list scroll positions forwarded from RefreshListView's onScroll.
 */
package com.cyvelix.api;

import android.widget.AbsListView;

public interface onScrollChange {
    void onScrollChanged(AbsListView view, int firstVisible, int visibleCount, int totalCount);
}
