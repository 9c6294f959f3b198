/*
 * A gesture (pattern) lock screen on top of LockFragment. createContentView builds a 3x3
 * PatternView of PointPattern targets with sizes and colors from resources, and adds it to the
 * layout's container. The view reports each finished pattern as a code string to changeListener,
 * which passes it to checkPassword. disableInput and enableInput only toggle whether the view
 * reacts to touch.
 */
package com.cybezo.service.security.lock.patternlock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.service.R;
import com.cybezo.service.security.lock.LockFragment;

public class PatternLockFragment extends LockFragment {

    @Override
    protected Drawable getLockIcon(Context mContext) {
        return ContextCompat.getDrawable(mContext, R.drawable.ic_gesture);
    }

    /**
     * Package-private so that the change listener can post and remove callbacks on it.
     */
    PatternView patternView;
    private PatternView$OnChangedListener changeListener = new PatternLockFragment$1(this);

    @Override
    protected void disableInput() {
        patternView.setTouchable(false);
    }

    @Override
    protected void enableInput() {
        patternView.setTouchable(true);
    }

    /**
     * One shared instance, so the removeCallbacks call in the listener cancels exactly what
     * verifyPattern posted.
     */
    Runnable clearErrorRunnable = new PatternLockFragment$2(this);

    @Override
    protected View createContentView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.lock_pattern_view, null);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);

        // The spacing between buttons is twice the margin dimension. setColors takes normal,
        // select, error and background in that order, and setDrawOnTop(true) draws the targets
        // over the connecting lines.
        patternView = new PatternView$Builder(getActivity())
                .setPatternClass(PointPattern.class)
                .setGridSize(3)
                .setDrawOnTop(true)
                .setButtonSize(getResources().getDimensionPixelOffset(R.dimen.lock_button_size))
                .setSpacing(getResources().getDimensionPixelOffset(R.dimen.lock_button_margin_spacing) * 2)
                .setColors(getResources().getColor(R.color.lock_password_normal),
                        getResources().getColor(R.color.lock_password_select),
                        getResources().getColor(R.color.lock_password_error),
                        getResources().getColor(R.color.lock_password_bg))
                .build();
        patternView.setOnChangedListener(changeListener);
        // WRAP_CONTENT is only a starting point; PatternView.layoutPatterns later replaces these
        // params with its exact grid size.
        container.addView(patternView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showTips("");
        return view;
    }

    /**
     * 恢复初始状态
     */
    @Override
    public void resetTitle() {
        if (titleView != null) {
            titleView.setText(patternTitle);
        }
    }

    @Override
    protected void clearInput() {
        // Clears the selection and the error or correct state in the view.
        patternView.clearPattern();
    }


    /**
     * 错误提示
     */
    @Override
    protected void showTips(String tips) {
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.INVISIBLE : View.VISIBLE);
        tipsView.setText(tips);
    }

    /**
     * 设置页面标题
     */
    @Override
    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    public void setAction(@NonNull String action, boolean needCheckOrigin) {
        super.setAction(action, needCheckOrigin);
        // Without a check of the existing password, the title asks for the pattern directly.
        if (!needCheckOrigin) {
            setTitleText(getString(R.string.please_input_pattern_password));
        }
    }
}
