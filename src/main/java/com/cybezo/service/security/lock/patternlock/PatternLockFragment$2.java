/*
 * Runnable that a PatternLockFragment posts after an error. When it runs, it resets the drawn
 * pattern and empties the tips text.
 */
package com.cybezo.service.security.lock.patternlock;

/**
 * 图案错误提示显示一段时间后清除
 */
class PatternLockFragment$2 implements Runnable {
    final PatternLockFragment fragment;

    PatternLockFragment$2(PatternLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.clearInput();
        fragment.showTips("");
    }
}
