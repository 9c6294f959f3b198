/*
 * Click handler for the delete key of NumberLockFragment: it clears the tip text, drops the most
 * recently entered digit and repaints the dots.
 */
package com.cybezo.service.security.lock.numberlock;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class NumberLockFragment$2 implements View.OnClickListener {
    final NumberLockFragment fragment;

    NumberLockFragment$2(NumberLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        this.fragment.showTips("");
        // On empty input nothing is removed, but the tips are still cleared and the dots
        // refreshed.
        if (this.fragment.inputDigits.size() > 0) {
            this.fragment.inputDigits.remove(this.fragment.inputDigits.size() - 1);
        }
        this.fragment.refreshTips();
    }
}
