/*
 * Click handler shared by the ten digit keys of NumberLockFragment. It maps the key to a digit,
 * appends it to the fragment's input, lights the matching dot, and once four or more digits are
 * entered asks the fragment to check them.
 */
package com.cybezo.service.security.lock.numberlock;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class NumberLockFragment$1 implements View.OnClickListener {
    final NumberLockFragment fragment;

    NumberLockFragment$1(NumberLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // inputBlocked is set by showErrorShake, so taps during the error shake are dropped.
        if (this.fragment.inputBlocked) {
            return;
        }
        this.fragment.showTips("");
        if (view != null) {
            // Any view whose id is not one of tv_0 to tv_9 yields null and changes nothing.
            String d = NumberLockFragment.access$6700(this.fragment, view.getId());
            if (d != null) {
                this.fragment.inputDigits.add(d);
                this.fragment.refreshTips();
                // The check runs on every tap once the count reaches four; only a failed check
                // triggers the shake here.
                if (this.fragment.inputDigits.size() >= 4 && !this.fragment.checkPassword(this.fragment.getInput())) {
                    this.fragment.showErrorShake();
                }
            }
        }
    }
}
