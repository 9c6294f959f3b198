/*
 * Sets a pattern lock password through LockPasswordSetActivity's two-step flow with a
 * PatternLockFragment, rejecting first inputs shorter than 8 characters and storing the result
 * with LockManager.savePatternPassword.
 */
package com.cybezo.service.security.lock;

import com.cybezo.service.R;
import com.cybezo.service.security.lock.patternlock.PatternLockFragment;

public class LockSetPatternPwdActivity extends LockPasswordSetActivity {
    @Override
    protected String getErrorMessage(int type) {
        // Type 1 comes from a too-short first input and gets the minimum-length text; any other
        // type gets the mismatch text.
        return getString(type == 1 ? R.string.pattern_lock_min_num_4 :
                R.string.pattern_password_not_match_twice);
    }

    @Override
    protected String getPromptMessage(boolean again) {
        return getString(again ? R.string.please_input_pattern_password_again :
                R.string.please_input_pattern_password);
    }

    @Override

    protected boolean savePassword(String password) {
        // Clears the previous lock first, then stores the new one and returns true so the
        // confirmation succeeds.
        super.savePassword(password);
        LockManager.getInstance().savePatternPassword(password);
        return true;
    }

    /**
     * 图案密码长度至少为 8
     */
    @Override
    protected boolean isValidPassword(String password) {
        // The threshold is 9 - 1 = 8: a 7-character pattern string fails and an 8-character one
        // passes.
        return password.length() >= 9 - 1;
    }

    @Override
    protected LockFragment createLockFragment() {
        return new PatternLockFragment();
    }

}
