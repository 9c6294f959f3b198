/*
 * A four-dot number-pad lock screen on top of LockFragment. createContentView inflates the keypad,
 * binds all ten digit keys to one shared listener and the delete key to another, and collects the
 * four indicator dots in order. Both listeners edit inputDigits and call refreshTips. After four
 * or more digits, getInput joins them and checkPassword verifies them. On a mismatch
 * showErrorShake blocks input while the dot area shakes.
 */
package com.cybezo.service.security.lock.numberlock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.service.R;
import com.cybezo.service.security.lock.LockFragment;

import java.util.ArrayList;

public class NumberLockFragment extends LockFragment {

    @Override
    protected Drawable getLockIcon(Context mContext) {
        return ContextCompat.getDrawable(mContext, R.drawable.ic_lock);
    }

    /**
     * Entered digits in tap order, one single-character string per element; the listener classes
     * read and change it directly.
     */
    ArrayList<String> inputDigits = new ArrayList<>();
    /**
     * The container of the four dots; it is the view shaken on a wrong code.
     */
    View checkedTipsArea;
    /**
     * Dots in order tip_checked_1 to tip_checked_4; refreshTips lights index i when at least i+1
     * digits are entered.
     */
    private ArrayList<View> tipViews = new ArrayList<>();
    private View.OnClickListener digitClickListener = new NumberLockFragment$1(this);
    private View.OnClickListener deleteClickListener = new NumberLockFragment$2(this);

    /**
     * inputBlocked is set before the animation starts so that no digit is accepted mid-shake. The
     * shake moves 15dp, repeats 6 times over 500 ms, and is given a NumberLockFragment$3 callback.
     */
    final void showErrorShake() {
        inputBlocked = true;
        CybezoAnimationUtils.shake(checkedTipsArea, SystemHelper.dipToPx(getContext(), 15.0F), 6, 500L, new NumberLockFragment$3(this));
    }

    @Override
    protected View createContentView(Context context) {
        // Clearing tipViews keeps a repeated call from appending a second set of four dots.
        // Because the list is empty when clearInput runs, that call resets only the digits.
        tipViews.clear();
        clearInput();
        View view = LayoutInflater.from(context).inflate(R.layout.lock_number_view, null);
        checkedTipsArea = view.findViewById(R.id.area_checked_tips);
        view.findViewById(R.id.tv_0).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_1).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_2).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_3).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_4).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_5).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_6).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_7).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_8).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_9).setOnClickListener(digitClickListener);
        view.findViewById(R.id.ll_delete).setOnClickListener(deleteClickListener);
        tipViews.add(view.findViewById(R.id.tip_checked_1));
        tipViews.add(view.findViewById(R.id.tip_checked_2));
        tipViews.add(view.findViewById(R.id.tip_checked_3));
        tipViews.add(view.findViewById(R.id.tip_checked_4));
        // An empty string hides the tip text.
        showTips("");
        return view;
    }

    /**
     * Returns the digit for a keypad button id, or null for any other id, such as the delete key.
     */
    private String digitForId(int id) {
        if (id == R.id.tv_0) {
            return "0";
        }
        if (id == R.id.tv_1) {
            return "1";
        }
        if (id == R.id.tv_2) {
            return "2";
        }
        if (id == R.id.tv_3) {
            return "3";
        }
        if (id == R.id.tv_4) {
            return "4";
        }
        if (id == R.id.tv_5) {
            return "5";
        }
        if (id == R.id.tv_6) {
            return "6";
        }
        if (id == R.id.tv_7) {
            return "7";
        }
        if (id == R.id.tv_8) {
            return "8";
        }
        if (id == R.id.tv_9) {
            return "9";
        }
        return null;
    }

    /**
     * Lets the digit listener reach the private digitForId.
     */
    static String access$6700(NumberLockFragment fragment, int id) {
        return fragment.digitForId(id);
    }

    /**
     * Joins the digits in tap order; for example "1","9","0","4" gives "1904", and no digits give
     * "".
     */
    final String getInput() {
        StringBuilder builder = new StringBuilder();
        for (String digit : inputDigits) {
            builder.append(digit);
        }
        return builder.toString();
    }

    final void refreshTips() {
        for (int i = 0; i < tipViews.size(); i++) {
            View v = tipViews.get(i);
            // The check i <= size - 1 means the first size dots are pressed. For example, with 2
            // digits dots 0 and 1 are pressed and dots 2 and 3 are normal. Five or more digits
            // still light only the four dots that exist.
            v.setBackgroundResource(i <= inputDigits.size() - 1 ? R.drawable.lock_number_bg_pressed : R.drawable.lock_number_bg_normal);
        }
    }

    @Override
    protected void clearInput() {
        inputDigits.clear();
        refreshTips();
    }

    @Override
    public void resetTitle() {
        // The null check covers calls made before the title view exists.
        if (titleView != null) {
            titleView.setText(numberTitle);
        }
    }


    @Override
    protected void showTips(String tips) {
        // TextUtils.isEmpty treats null and "" alike. INVISIBLE rather than GONE keeps the tip's
        // space, so the layout does not jump.
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.INVISIBLE : View.VISIBLE);
        tipsView.setText(tips);
    }

    @Override
    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void setAction(@NonNull String action, boolean needCheckOrigin) {
        super.setAction(action, needCheckOrigin);
        // When no check of the existing password is needed, the title becomes the "please enter
        // password" string; otherwise the title set by the superclass stays.
        if (!needCheckOrigin) {
            setTitleText(getString(R.string.please_enter_psw));
        }
    }
}
