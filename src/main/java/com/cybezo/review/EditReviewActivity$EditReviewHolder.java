/*
 * Binds the review's due date and completion controls to the editing screen, and writes the user's
 * due-date choices back into the activity's workingInfo. The constructor wires the date widget so
 * that clearing it sets due_time to 0 and tapping it opens showDatePicker. A picked day is stored
 * in seconds, and refreshActionState then re-evaluates the save button. bindReviewInfo fills the
 * widget, hands the reviewer list to initMemberFragment, and turns on the complete action only for
 * reviews that are still open.
 */
package com.cybezo.review;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.proya.R;
import com.cybezo.widget.datetimepicker.date.DatePickerDialog;
import com.cybezo.widget.datetimepicker.date.DatePickerDialog$OnDateSetListener;
import com.cybezo.widget.view.DateTimeSet;
import com.cybezo.widget.view.DateTimeSet$OnDateTimeChangedListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;

class EditReviewActivity$EditReviewHolder {
    final EditReviewActivity activity;
    private Context context;
    public TextView completedText;
    public DateTimeSet dueTimeSet;

    public EditReviewActivity$EditReviewHolder(final EditReviewActivity activity, Context context, View view) {
        this.activity = activity;
        this.context = context;
        // Views are looked up on the activity, not on the passed view, so the activity's layout
        // must already be set before construction.
        this.completedText = (TextView)activity.findViewById(R.id.tv_completed);
        this.dueTimeSet = (DateTimeSet)activity.findViewById(R.id.dateset);
        this.dueTimeSet.setOnDateTimeChangedListener(new DateTimeSet$OnDateTimeChangedListener() {
            @Override
            public void onDateCleared() {
                // Zero means no due date, and getDueTimeString later sends it as never_expire.
                activity.workingInfo.due_time = 0L;
                activity.refreshActionState();
            }

            @Override
            public void onDateSet(int year, int month, int day) {
                SystemHelper.hideSoftInput(dueTimeSet);
                showDatePicker();
            }
        });
    }

    public void showDatePicker() {
        DateTime now = DateTime.now();
        DateTime initialDate = DateTime.now();
        // The picker opens on the stored due day only when one is set and isTimestampBeforeNow
        // reports it as not past; otherwise it starts today. due_time is in seconds, so a value of
        // 5 becomes 5000 ms here.
        if(this.activity.workingInfo.due_time > 0 && !Utils.isTimestampBeforeNow(this.activity.workingInfo.due_time)) {
            initialDate = new DateTime(this.activity.workingInfo.due_time * 1000);
        }

        this.activity.datePickerDialog = DatePickerDialog.newInstance(this.context, new DatePickerDialog$OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                // the picker reports a zero-based month
                ++month;
                // the review is due at the end of the chosen day
                DateTime dueDate = new DateTime(year, month, day, 23, 59);
                // The update is skipped when the widget already shows the same formatted day, so
                // re-picking the shown date leaves workingInfo and the save button unchanged.
                if(!dueTimeSet.getText().equals(dueDate.toString(TimeUtils.getDateFormat()))) {
                    activity.workingInfo.due_time = dueDate.getMillis() / 1000;
                    activity.refreshActionState();
                    dueTimeSet.setDate(year, month, day);
                }
            }
        }, initialDate.getYear(), initialDate.getMonthOfYear() - 1, initialDate.getDayOfMonth(), false);
        // The year list runs from this year to 100 years ahead.
        this.activity.datePickerDialog.setYearRange(now.getYear(), now.getYear() + 100);
        this.activity.datePickerDialog.setMinDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
        DatePickerDialog dialog = this.activity.datePickerDialog;
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        dialog.show(fragmentManager, "dataSelected");
        if(VdsAgent.isRightClass("com/cybezo/widget/datetimepicker/date/DatePickerDialog", "show", "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V", "android/support/v4/app/DialogFragment")) {
            VdsAgent.showDialogFragment(((DialogFragment)dialog), fragmentManager, "dataSelected");
        }
    }

    public void bindReviewInfo(DataTypes.ReviewInfoBundle bundle) {
        // There are three display states. No due date resets the widget. An expired or completed
        // review shows the expired label instead of a date. Otherwise the seconds value is shown
        // after scaling it to milliseconds.
        if(bundle.due_time <= 0) {
            this.dueTimeSet.resetDisplay();
        } else if(this.activity.isExpired() || this.activity.isComplete()) {
            this.dueTimeSet.setDateText(this.activity.getString(R.string.expired));
        } else {
            this.dueTimeSet.setText(bundle.due_time * 1000);
        }

        DataTypes.BaseItems baseItems = new DataTypes.BaseItems();
        baseItems.children_count = bundle.items != null ? bundle.items.size() : 0;
        baseItems.items = new ArrayList<>();
        if(bundle.items != null) {
            baseItems.items.addAll(bundle.items);
        }

        ArrayList<Contact> reviewers = new ArrayList<>();
        if(bundle.reviewers != null) {
            reviewers.addAll(Arrays.asList(bundle.reviewers));
        }

        // Reviewers go to a newly created member fragment, which is editable only while the review
        // is neither expired nor complete.
        this.activity.initMemberFragment(reviewers);
        TextView completedView;
        Context colorContext;
        int colorRes;
        // The complete action is disabled and greyed out when the review is already complete or
        // its due time is negative; a due time of 0 still counts as open. Otherwise each bind sets
        // a click listener that asks for confirmation through showCompleteDialog.
        if(this.activity.isComplete() || bundle.due_time <= 0 && bundle.due_time != 0) {
            this.completedText.setEnabled(false);
            completedView = this.completedText;
            colorContext = this.activity.getContext();
            colorRes = R.color.text_disable;
        } else {
            this.completedText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    activity.showCompleteDialog();
                }
            });
            this.completedText.setEnabled(true);
            completedView = this.completedText;
            colorContext = this.activity.getContext();
            colorRes = R.color.delete_normal;
        }
        completedView.setTextColor(ContextCompat.getColor(colorContext, colorRes));
    }
}
