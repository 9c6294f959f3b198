/*
 * Helpers for activity transition animations and two view animations. The transition helpers call
 * overridePendingTransition only when the context is an Activity and otherwise do nothing. To
 * affect a transition, they must be called right after the startActivity or finish they belong to.
 * shake and animateHeight start their animator at once and attach the optional listener when it is
 * not null.
 */
package com.cybezo.base.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;

import com.cybezo.base.R;

/**
 * 页面切换与控件的动画
 */
public class CybezoAnimationUtils {

    /** 打开页面：新页面从右侧滑入 */
    public static void playEnterAnimation(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /** 关闭页面：当前页面向右滑出 */
    public static void playExitAnimation(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    /** 打开模态页面：新页面从底部升起 */
    public static void playModalEnterAnimation(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change);
        }
    }

    /** 左右抖动 times 次，用于提示输入错误 */
    public static void shake(View view, int distance, int times, long duration, Animator.AnimatorListener listener) {
        // CycleInterpolator(times) makes the fraction swing between -1 and 1, so the view moves
        // between -distance and +distance and ends at 0. For example, distance 20, times 3 and
        // duration 300 give three back-and-forth swings of about 100 ms each.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, distance);
        animator.setInterpolator(new CycleInterpolator(times));
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /** 把高度从当前值过渡到 end（像素） */
    public static void animateHeight(final View view, int end, Animator.AnimatorListener listener) {
        // Starts from the current measured height, which is 0 before the first layout.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes a fixed pixel height on every frame, so the view must already have layout
                // params. The final height is end in pixels, not WRAP_CONTENT.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
