/*
 * A dialog fragment that shows four mutually exclusive rows and behaves like a radio group.
 * Clicking a row checks only that row's box, then reports the row's position (0 to 3) to an
 * optional listener registered through the setter. The check boxes are looked up in onCreateView,
 * so the click handlers and clearChecks only work once the view has been built.
 */
package com.cybezo.base.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.cybezo.base.R;

/**
 * 选择新的过期时间
 */

public class SetNewExpireTimeDialog extends DialogFragment {
    /**
     * Indexed by row position, matching the position passed to the listener. Entries stay null
     * until onCreateView fills them.
     */
    private CheckBox[] checkBoxes = new CheckBox[4];
    /**
     * Optional. Every click handler null-checks it, so the check marks still update when no
     * listener is set.
     */
    OnMenuItemClickListener listener;

    @SuppressLint("ValidFragment")
    public SetNewExpireTimeDialog() {
    }

    /**
     * Checks exactly the box at exceptIndex and unchecks the rest. For example, exceptIndex 2
     * leaves only the third box checked, and an index outside 0..3 unchecks all four.
     */
    private void clearChecks(int exceptIndex) {
        for (int i = 0; i < checkBoxes.length; i++) {
            checkBoxes[i].setChecked(i == exceptIndex);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom dialog theme. setStyle has to run here, before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog);
        setCancelable(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, so the title bar is
        // removed here, before the view is returned.
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, but the back key still cancels it because
        // the fragment stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_newexpire_time, null);
        View oneHour = view.findViewById(R.id.oneHour);
        checkBoxes[0] = (CheckBox) view.findViewById(R.id.oneHour_check);
        checkBoxes[1] = (CheckBox) view.findViewById(R.id.twlHour_check);
        checkBoxes[2] = (CheckBox) view.findViewById(R.id.oneday_check);
        checkBoxes[3] = (CheckBox) view.findViewById(R.id.oneweek_check);

        // Each of the four rows follows the same order: it updates the check marks first, then
        // notifies the listener, so the listener already sees the new selection.
        oneHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChecks(0);
                if (listener != null) listener.onMenuItemClick(v, 0);
            }
        });

        view.findViewById(R.id.twlHour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChecks(1);
                if (listener != null) listener.onMenuItemClick(v, 1);
            }
        });

        view.findViewById(R.id.oneday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChecks(2);
                if (listener != null) listener.onMenuItemClick(v, 2);
            }
        });

        view.findViewById(R.id.oneweek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChecks(3);
                if (listener != null) listener.onMenuItemClick(v, 3);
            }
        });
        return view;
    }

    public interface OnMenuItemClickListener {
        /**
         * 菜单选择回调接口
         *
         * @param itemView 当前点击的视图
         * @param position 当前位置
         */
        void onMenuItemClick(View itemView, int position);
    }
}
