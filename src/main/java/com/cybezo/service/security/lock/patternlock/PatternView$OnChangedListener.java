/*
 * Callbacks from PatternView: one after each selection change, and one that verifies a finished
 * code.
 */
package com.cybezo.service.security.lock.patternlock;

public interface PatternView$OnChangedListener {
    public void onSelectionChanged();

    /**
     * code is the encoded selection; returning true marks it correct.
     */
    public boolean verifyPattern(String code);
}
