/*
 * Callback of DateTimeSet: pickDate passes a 1-based month to onDateSet, and clear triggers
 * onDateCleared.
 */
package com.cybezo.widget.view;

public interface DateTimeSet$OnDateTimeChangedListener {
    void onDateSet(int year, int month, int day);

    void onDateCleared();
}
