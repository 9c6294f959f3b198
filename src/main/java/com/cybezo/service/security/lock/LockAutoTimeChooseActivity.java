/*
 * Lets the user pick the auto-lock delay from seven fixed choices, from immediately to five
 * minutes, and stores it through LockManager in milliseconds. onCreate wires each row area to one
 * shared click listener, sets the row labels, collects the seven check boxes and checks the one
 * that matches the stored delay. Every selection, including that first one in onCreate, goes
 * through selectBox. selectBox leaves exactly one box checked and calls saveLockTime, which turns
 * the checked box back into milliseconds and writes it at once.
 */
package com.cybezo.service.security.lock;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.service.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class LockAutoTimeChooseActivity extends BaseActionBarActivity {
    /**
     * One box per delay; set in onCreate and read by the click listener and saveLockTime.
     */
    CheckBox immediatelyBox;
    CheckBox second30Box;
    CheckBox minute1Box;
    CheckBox minute2Box;
    CheckBox minute3Box;
    CheckBox minute4Box;
    CheckBox minute5Box;

    /**
     * Holds the seven boxes in display order; selectBox walks it to keep only one checked.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    public String getPageName() {
        return LockAutoTimeChooseActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        // The action bar's back button behaves like the system back button.
        ActionBarHelperNew.setupActionBarWithListener(this, getString(R.string.auto_lock), true, new
                View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onBackPressed();
                    }
                });

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_auto_time_choose);


        // Clicks go to the whole row areas, not the boxes; clickListener is already set here
        // because field initializers run before onCreate.
        findViewById(R.id.area_immediately).setOnClickListener(clickListener);
        findViewById(R.id.area_second_30).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_1).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_2).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_3).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_4).setOnClickListener(clickListener);
        findViewById(R.id.area_minute_5).setOnClickListener(clickListener);

        TextView tv_immediately = (TextView) findViewById(R.id.tv_immediately);
        TextView tv_second_30 = (TextView) findViewById(R.id.tv_second_30);
        TextView tv_minute_1 = (TextView) findViewById(R.id.tv_minute_1);
        TextView tv_minute_2 = (TextView) findViewById(R.id.tv_minute_2);
        TextView tv_minute_3 = (TextView) findViewById(R.id.tv_minute_3);
        TextView tv_minute_4 = (TextView) findViewById(R.id.tv_minute_4);
        TextView tv_minute_5 = (TextView) findViewById(R.id.tv_minute_5);

        tv_immediately.setText(R.string.immediately);
        // Each label comes from a format string with the amount as its argument, such as 30 for
        // the seconds row.
        tv_second_30.setText(getString(R.string.time_format_second, 30));
        tv_minute_1.setText(getString(R.string.time_format_minute, 1));
        tv_minute_2.setText(getString(R.string.time_format_minute, 2));
        tv_minute_3.setText(getString(R.string.time_format_minute, 3));
        tv_minute_4.setText(getString(R.string.time_format_minute, 4));
        tv_minute_5.setText(getString(R.string.time_format_minute, 5));


        // Cleared so the list holds only the boxes added below.
        checkBoxes.clear();
        immediatelyBox = (CheckBox) findViewById(R.id.checkbox_immediately);
        second30Box = (CheckBox) findViewById(R.id.checkbox_second_30);
        minute1Box = (CheckBox) findViewById(R.id.checkbox_minute_1);
        minute2Box = (CheckBox) findViewById(R.id.checkbox_minute_2);
        minute3Box = (CheckBox) findViewById(R.id.checkbox_minute_3);
        minute4Box = (CheckBox) findViewById(R.id.checkbox_minute_4);
        minute5Box = (CheckBox) findViewById(R.id.checkbox_minute_5);


        checkBoxes.add(immediatelyBox);
        checkBoxes.add(second30Box);
        checkBoxes.add(minute1Box);
        checkBoxes.add(minute2Box);
        checkBoxes.add(minute3Box);
        checkBoxes.add(minute4Box);
        checkBoxes.add(minute5Box);

        CheckBox checkBox;
        // The stored delay is in milliseconds: 30 * 1000 = 30000 for 30 seconds, and 5 * 60 * 1000
        // = 300000 for five minutes.
        long lockTime = LockManager.getInstance().getAutoLockTime();
        if (lockTime == 0) {
            checkBox = immediatelyBox;
        } else if (lockTime == 30 * 1000) {
            checkBox = second30Box;
        } else if (lockTime == 60 * 1000) {
            checkBox = minute1Box;
        } else if (lockTime == 2 * 60 * 1000) {
            checkBox = minute2Box;
        } else if (lockTime == 3 * 60 * 1000) {
            checkBox = minute3Box;
        } else if (lockTime == 4 * 60 * 1000) {
            checkBox = minute4Box;
        } else if (lockTime == 5 * 60 * 1000) {
            checkBox = minute5Box;
        } else {
            // Any other value, such as 45000, falls back to immediately; because selectBox saves,
            // onCreate then writes 0 over it.
            checkBox = immediatelyBox;
        }
        selectBox(checkBox);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (v == null) return;
            CheckBox checkBox = null;
            int id = v.getId();
            if (id == R.id.area_immediately) {
                checkBox = immediatelyBox;
            } else if (id == R.id.area_second_30) {
                checkBox = second30Box;
            } else if (id == R.id.area_minute_1) {
                checkBox = minute1Box;
            } else if (id == R.id.area_minute_2) {
                checkBox = minute2Box;
            } else if (id == R.id.area_minute_3) {
                checkBox = minute3Box;
            } else if (id == R.id.area_minute_4) {
                checkBox = minute4Box;
            } else if (id == R.id.area_minute_5) {
                checkBox = minute5Box;
            } else {
                // Ids other than the seven rows are ignored, with no change to the selection and
                // no save.
                return;
            }
            selectBox(checkBox);
        }
    };

    /**
     * Compares by reference, so exactly the passed box is checked and the rest are cleared; the
     * choice is then saved at once.
     */
    private void selectBox(CheckBox selectedBox) {
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setChecked(checkBox == selectedBox);
        }
        saveLockTime();
    }

    /**
     * Reads the first checked box in list order; if none is checked, the delay stays 0, the same
     * as immediately.
     */
    private void saveLockTime() {
        long lockTime = 0;
        if (immediatelyBox.isChecked()) {
            lockTime = 0;
        } else if (second30Box.isChecked()) {
            lockTime = 30 * 1000;
        } else if (minute1Box.isChecked()) {
            lockTime = 60 * 1000;
        } else if (minute2Box.isChecked()) {
            lockTime = 2 * 60 * 1000;
        } else if (minute3Box.isChecked()) {
            lockTime = 3 * 60 * 1000;
        } else if (minute4Box.isChecked()) {
            lockTime = 4 * 60 * 1000;
        } else if (minute5Box.isChecked()) {
            lockTime = 5 * 60 * 1000;
        }
        // Written on every selection, so the stored delay follows the last tap.
        LockManager.getInstance().setAutoLockTime(lockTime);
    }
}
