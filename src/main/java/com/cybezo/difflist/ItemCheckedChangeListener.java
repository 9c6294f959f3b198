/*
 * Callback telling which row's item, at which position, became checked or unchecked.
 */
package com.cybezo.difflist;

import android.view.View;

/**
 * 列表项选中状态变化
 */

public interface ItemCheckedChangeListener<T> {

    void onItemChecked(View view, T item, int position, boolean checked);
}
