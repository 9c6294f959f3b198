/*
 * Display list that shows each data item as one row, in data order.
 */
package com.cybezo.difflist.display;

/**
 * 数据逐项显示
 */

public class SimpleDisplayList<T> extends BaseDisplayList<T> {

    @Override
    protected void onDisplay() {
        for (T item : this) {
            insertWithoutAsync(item);
        }
    }
}
