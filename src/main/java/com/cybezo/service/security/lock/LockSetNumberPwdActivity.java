/*
 * Sets a numeric lock password through the two-step flow of LockPasswordSetActivity, using a
 * NumberLockFragment for input, accepting any entry and storing it with
 * LockManager.saveNumberPassword.
 */
package com.cybezo.service.security.lock;

import com.cybezo.service.R;
import com.cybezo.service.security.lock.numberlock.NumberLockFragment;

public class LockSetNumberPwdActivity extends LockPasswordSetActivity {
    @Override
    protected String getErrorMessage(int type) {
        // Both error types give the same mismatch text, since type 1 never occurs when every input
        // is valid.
        return getString(R.string.password_not_match_twice);
    }

    @Override
    protected String getPromptMessage(boolean again) {
        return getString(again ? R.string.please_input_password_again :
                R.string.please_input_password);
    }

    @Override
    protected boolean savePassword(String password) {
        // Clears the existing lock through the base method first, then saves; returning true lets
        // confirmPassword finish with success.
        super.savePassword(password);
        LockManager.getInstance().saveNumberPassword(password);
        return true;
    }

    /**
     * 数字密码任何输入都视为有效
     */
    @Override
    protected boolean isValidPassword(String password) {
        return true;
    }

    @Override
    protected LockFragment createLockFragment() {
        return new NumberLockFragment();
    }

}
