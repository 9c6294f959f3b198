package com.cybezo.widget.datetimepicker.date;

/**
 * 日期选定的回调
 */
public interface DatePickerDialog$OnDateSetListener {
    /**
     * @param monthOfYear 从 0 开始的月份
     */
    void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
}
