/*
 * Base for a lock input page. It inflates a shared layout with an icon, title, tips and a content
 * area filled by the subclass. It reads the number and pattern titles from arguments, falling back
 * to string resources. Subclasses supply the icon, the input view, input clearing and the title
 * and tip display. Completed input goes to checkPassword, which asks the registered
 * OnLockStateChangeListener. The listener must be set before the view is created if it is to
 * receive onReset then.
 */
package com.cybezo.service.security.lock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.service.R;

/**
 * 锁屏输入页（数字或图案）：图标、标题、提示与输入区；输入完成交给 OnLockStateChangeListener 判断
 */
public abstract class LockFragment extends Fragment {
    protected TextView titleView;
    protected TextView tipsView;
    protected String numberTitle;
    protected String patternTitle;
    public boolean inputBlocked;
    private OnLockStateChangeListener lockStateChangeListener;

    protected abstract Drawable getLockIcon(Context context);

    protected abstract View createContentView(Context context);

    protected abstract void clearInput();

    public abstract void resetTitle();

    protected abstract void showTips(String tips);

    public abstract void setTitleText(String text);

    protected void disableInput() {
    }

    protected void enableInput() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to an empty bundle, so both titles take their default
        // strings.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        numberTitle = args.getString("lock_title_number", getString(R.string.please_input_password));
        patternTitle = args.getString("lock_title_pattern", getString(R.string.please_input_pattern_password));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_fragment, container, false);
        ((ImageView) view.findViewById(R.id.lock_icon)).setImageDrawable(getLockIcon(inflater.getContext()));
        titleView = (TextView) view.findViewById(R.id.lock_title);
        tipsView = (TextView) view.findViewById(R.id.lock_tips);
        ((ViewGroup) view.findViewById(R.id.lock_content)).addView(createContentView(inflater.getContext()));
        // resetTitle runs after titleView and tipsView are bound, so a subclass can write to them
        // there.
        resetTitle();
        if (lockStateChangeListener != null) {
            lockStateChangeListener.onReset();
        }
        return view;
    }

    public void setOnLockStateChangeListener(OnLockStateChangeListener listener) {
        this.lockStateChangeListener = listener;
    }

    public void setAction(@NonNull String action, boolean needCheckOrigin) {
        resetTitle();
    }

    /**
     * 输入完成：交给监听者判断，通过后清空输入以便下一次输入（输入控件先显示完本次结果）
     */
    public boolean checkPassword(String password) {
        // With no listener, input never passes.
        boolean passed = lockStateChangeListener != null && lockStateChangeListener.onPasswordInput(password);
        if (passed) {
            // Needs a created view, because getView is dereferenced here. Failed input is not
            // cleared by this method.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    clearInput();
                }
            });
        }
        return passed;
    }

    /**
     * Prompts go to the title, while showError sends errors to the tips area.
     */
    public void showPrompt(String prompt) {
        setTitleText(prompt);
    }

    public void showError(String error) {
        showTips(error);
    }

    /**
     * onReset fires each time the view is created; onPasswordInput's return value decides whether
     * the input passes.
     */
    public interface OnLockStateChangeListener {
        void onReset();

        boolean onPasswordInput(String password);
    }
}
