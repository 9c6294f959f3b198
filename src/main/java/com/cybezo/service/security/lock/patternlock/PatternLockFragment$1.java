/*
 * Links PatternView to the fragment's password check. A new selection clears the tip text and
 * cancels any pending clearErrorRunnable. A failed verification schedules that runnable one second
 * later.
 */
package com.cybezo.service.security.lock.patternlock;

class PatternLockFragment$1 implements PatternView$OnChangedListener {
    final PatternLockFragment fragment;

    PatternLockFragment$1(PatternLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged() {
        this.fragment.showTips("");
        // Cancelling here keeps a delayed action from an earlier failed attempt from firing on the
        // pattern now being drawn.
        this.fragment.patternView.removeCallbacks(this.fragment.clearErrorRunnable);

    }

    @Override
    public boolean verifyPattern(String code) {
        boolean verifyResult = this.fragment.checkPassword(code);
        if (!verifyResult) {
            this.fragment.patternView.postDelayed(this.fragment.clearErrorRunnable, 1000L);
        }
        // PatternView shows the correct state if this is true and the error state otherwise.
        return verifyResult;
    }
}
