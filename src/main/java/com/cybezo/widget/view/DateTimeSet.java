/*
 * A FrameLayout that shows a due date as yyyy-MM-dd text inside a ViewSwitcher, or a placeholder
 * text when no date is set. The placeholder comes from the widget_defNoSetText attribute or a
 * string resource, and whether a date is set is judged by comparing the shown text with it.
 * setDate and both setText overloads show a date and switch to child 0. clear and resetDisplay
 * restore the placeholder on child 1, and only clear notifies the listener. Taps lead to pickDate,
 * which reports a date to the listener and does not change the display itself.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.joda.time.DateTime;

public class DateTimeSet extends FrameLayout {
    private TextView dateText;
    /**
     * Package-visible so that DateTimeSet$2 can read the displayed child.
     */
    ViewSwitcher switcher;
    private CharSequence notSetText;
    private Context context;

    public DateTimeSet(Context context) {
        super(context);
        init(context, null);
    }

    public DateTimeSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DateTimeSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray ta = null;
        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs, R.styleable.widget_DateTimeSet);
        }
        if (ta != null) {
            if (ta.hasValue(R.styleable.widget_DateTimeSet_widget_defNoSetText)) {
                notSetText = ta.getText(R.styleable.widget_DateTimeSet_widget_defNoSetText);
            }
            ta.recycle();
        }
        // Also covers an attribute that is declared but empty.
        if (TextUtils.isEmpty(notSetText)) {
            notSetText = context.getString(R.string.widget_notset);
        }
        View root;
        root = LayoutInflater.from(context).inflate(R.layout.widget_date_time_set, this);
        dateText = (TextView) root.findViewById(R.id.datetime);
        dateText.setOnClickListener(new DateTimeSet$1(this));
        dateText.setTextSize(16);
        dateText.setTextColor(Color.parseColor("#ababab"));
        dateText.setText(notSetText);
        switcher = (ViewSwitcher) root.findViewById(R.id.tag_switcher);
        switcher.setOnClickListener(new DateTimeSet$2(this));
        String text = dateText.getText().toString();
        switcher.setDisplayedChild(!TextUtils.isEmpty(text) && !notSetText.equals(text) ? 0 : 1);
    }

    public void setDateText(String text) {
        dateText.setText(text);
    }

    public boolean isNotSet() {
        String text = dateText.getText().toString();
        return notSetText.equals(text);
    }

    public void clear() {
        dateText.setText(notSetText);
        switcher.setDisplayedChild(1);
        if (onDateTimeChangedListener != null) {
            onDateTimeChangedListener.onDateCleared();
        }
    }

    public void resetDisplay() {
        dateText.setText(notSetText);
        switcher.setDisplayedChild(1);
    }

    private DateTimeSet$OnDateTimeChangedListener onDateTimeChangedListener;

    public void setOnDateTimeChangedListener(DateTimeSet$OnDateTimeChangedListener onDateTimeChangedListener) {
        this.onDateTimeChangedListener = onDateTimeChangedListener;
    }

    protected void pickDate() {
        String text = dateText.getText().toString();
        DateTime dateTime;
        // The placeholder and the expired and completed texts all count as no date, so the
        // suggestion is one week from now; on the 10th, for example, the listener gets the 17th.
        if (notSetText.equals(text) || (getResources().getString(R.string.widget_expired).equals(text))
                || (getResources().getString(R.string.widget_completed).equals(text))) {
            dateTime = DateTime.now();
            dateTime = dateTime.plusDays(7);

        } else {
            // Any other text is parsed as an ISO date, as written by setDate. A parse failure is
            // not caught here and reaches the caller.
            dateTime = DateTime.parse(text);
        }
        if (onDateTimeChangedListener != null) {
            // Nothing is shown here; to display a chosen date, setDate is used.
            onDateTimeChangedListener.onDateSet(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        }
    }

    public String getText() {
        return dateText.getText().toString();
    }

    public void setText(String dueDate) {
        try {
            // Parse failures are printed and ignored, and the display stays as it was.
            DateTime dateTime = DateTime.parse(dueDate);
            setDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDate(int year, int month, int day) {
        try {
            // The 23:59 time does not show, because only the date is formatted. An impossible date
            // such as February 30 throws and is caught, which leaves the display unchanged.
            DateTime dateTime = new DateTime(year, month, day, 23, 59);
            dateText.setText(dateTime.toString("yyyy-MM-dd"));
            switcher.setDisplayedChild(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setText(long dueDate) {
        try {
            // Milliseconds since the epoch, formatted in the default time zone.
            DateTime dateTime = new DateTime(dueDate);
            dateText.setText(dateTime.toString("yyyy-MM-dd"));
            switcher.setDisplayedChild(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
