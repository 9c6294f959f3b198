/*
 * Animator listener that a NumberLockFragment attaches to its error shake. When the shake ends, it
 * wipes the entered digits and lets the fragment accept input again.
 */
package com.cybezo.service.security.lock.numberlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 错误抖动结束：清空输入，重新允许输入
 */
class NumberLockFragment$3 extends AnimatorListenerAdapter {
    final NumberLockFragment fragment;

    NumberLockFragment$3(NumberLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.clearInput();
        fragment.inputBlocked = false;
    }
}
