/*
 * Supplies WheelView's items: a count, the item at an index, and the reverse lookup.
 */
package com.cybezo.widget.wheelview;

/**
 * {@link WheelView} 的数据
 */
public interface WheelAdapter {
    int getItemsCount();

    Object getItemAt(int index);

    int getItemIndex(Object item);
}
