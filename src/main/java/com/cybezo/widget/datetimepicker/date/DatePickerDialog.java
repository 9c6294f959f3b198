/*
 * DialogFragment that wraps the platform date picker dialog. newInstance stores the listener and
 * the initial date, and onCreateDialog builds the platform dialog and sets bounds on its picker.
 * The lower bound is January 1 of minYear, or the later setMinDate day. The upper bound is the end
 * of December 31 of maxYear. A picked date reaches the listener with this fragment as the source
 * and a 0-based month.
 */
package com.cybezo.widget.datetimepicker.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框
 */
public class DatePickerDialog extends DialogFragment {
    private DatePickerDialog$OnDateSetListener listener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private int minYear = 1900;
    private int maxYear = 2100;
    /**
     * Null unless setMinDate was called.
     */
    private Calendar minDate;

    /**
     * @param monthOfYear 从 0 开始的月份
     * @param vibrate     选择时是否振动（不振动）
     */
    public static DatePickerDialog newInstance(Context context, DatePickerDialog$OnDateSetListener listener,
                                               int year, int monthOfYear, int dayOfMonth, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    /**
     * Both years are read in onCreateDialog, so they must be set before the dialog is shown.
     */
    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    /**
     * @param month 从 1 开始的月份
     */
    public void setMinDate(int year, int month, int day) {
        minDate = Calendar.getInstance();
        // Converts to Calendar's 0-based month at midnight; for example, month 3 becomes index 2,
        // March.
        minDate.set(year, month - 1, day, 0, 0, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, y, m, d);
                        }
                    }
                }, year, monthOfYear, dayOfMonth);
        DatePicker picker = dialog.getDatePicker();
        Calendar min = Calendar.getInstance();
        min.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
        // minDate can only raise the lower bound; a minDate earlier than January 1 of minYear is
        // ignored.
        if (minDate != null && minDate.after(min)) {
            min = minDate;
        }
        Calendar max = Calendar.getInstance();
        max.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        // The picker takes its bounds as millisecond times.
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        return dialog;
    }
}
