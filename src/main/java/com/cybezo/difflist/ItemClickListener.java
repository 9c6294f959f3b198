/*
 * Callback for a click on a list row, given its view, item and position.
 */
package com.cybezo.difflist;

import android.view.View;

/**
 * 列表项点击
 */

public interface ItemClickListener<T> {

    void onItemClick(View view, T item, int position);
}
