/*
 * Wraps an int array as a wheel adapter: the count is the array length, items come back boxed as
 * Integer, and an item's index is found by linear scan, giving -1 when absent.
 */
package com.cybezo.widget.timepicker;

import com.cybezo.widget.wheelview.WheelAdapter;

/**
 * The simple Array wheel adapter
 */
public class NumericWheelAdapter implements WheelAdapter {

    // values
    private int[] values;


    public NumericWheelAdapter(int[] values) {
        this.values=values;
    }

    @Override
    public int getItemsCount() {
        return values.length;
    }

    @Override
    public int getItemIndex(Object o) {
        return indexOf((Integer) o);
    }

    /**
     * Compares by int value; a null item throws NullPointerException on unboxing.
     */
    public int indexOf(Integer item) {
        for (int i=0;i<values.length;i++) {
            if (values[i]==item.intValue()){
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object getItemAt(int index) {
        return getItem(index);
    }

    public Integer getItem(int index) {
        return values[index];
    }
}
