/*
 * Receives list scroll-state changes forwarded from RefreshListView.
 */
package com.cyvelix.api;

import android.widget.AbsListView;

public interface onScrollState {
    void onScrollStateChanged(AbsListView view, int scrollState);
}
