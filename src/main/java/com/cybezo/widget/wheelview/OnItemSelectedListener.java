package com.cybezo.widget.wheelview;

/**
 * {@link WheelView} 选中项变化
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
