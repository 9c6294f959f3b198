/*
 * A NumberPicker that shows an adapter's items as strings, using values 0..count-1 as item
 * indexes, and passes each value change to an OnItemSelectedListener as the new index.
 */
package com.cybezo.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器
 */
public class WheelView extends NumberPicker {
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocks focus from reaching the picker's inner text field, so items are chosen by
        // scrolling rather than typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onItemSelected(newVal);
                }
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        String[] values = new String[adapter.getItemsCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(adapter.getItemAt(i));
        }
        // Cleared first so the old label array is never paired with a range longer than itself
        // while the new bounds are set.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, values.length - 1));
        // With no items the range is 0..0 with no labels, so the wheel shows the plain number 0.
        setDisplayedValues(values.length == 0 ? null : values);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        // Negative indexes are raised to 0 before NumberPicker applies its own range handling.
        setValue(Math.max(0, index));
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }
}
