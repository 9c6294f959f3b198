/*
 * Runs a two-step password setup around a LockFragment supplied by the subclass. A first input
 * that passes isValidPassword is kept in password, and a cover blocks touches and back presses for
 * about 500 ms until hideCoverTask lifts it and asks for the same input again. A matching second
 * input goes through confirmPassword, which calls the subclass's savePassword, and the activity
 * then finishes with RESULT_OK. A failed check clears password and restarts from the first step
 * with error type 1 (invalid input) or 2 (mismatch), and subclasses supply the prompts, error
 * texts, validity rule and storage.
 */
package com.cybezo.service.security.lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.service.R;

//主要进行密码初始化和修改密码
abstract public class LockPasswordSetActivity extends BaseActionBarActivity {
    LockFragment fragment;
    View cover;
    /**
     * Null or empty means the first step is active; onPasswordInput tests it with
     * TextUtils.isEmpty to choose between the first and the confirming step.
     */
    String password;//第一次输入的有效密码
    Runnable hideCoverTask = new Runnable() {
        @Override
        public void run() {
            // Acts only while the cover is still visible, then switches the prompt to the
            // confirming text, so a run after the cover is already gone does nothing.
            if (cover.isShown()) {
                cover.setVisibility(View.GONE);
                fragment.showPrompt(getPromptMessage(true));
            }
        }
    };

    final boolean confirmPassword(String passwordAgain) {
        // Only reached once a first password is stored, so password is non-null here; savePassword
        // runs only when both inputs match, and its return value decides success.
        return password.equals(passwordAgain) && savePassword(passwordAgain);
    }

    @Override
    public String getPageName() {
        // Uses the base class name, so every subclass reports the same page name.
        return LockPasswordSetActivity.class.getSimpleName();
    }

    //该密码第一次是否合法，如果是图案密码，则长度至少为指定位数
    abstract protected boolean isValidPassword(String password);

    //获取提示信息，第一次默认提示（again为false时），再次确认的提示（again为true时）
    abstract protected String getPromptMessage(boolean again);

    //获取密码错误时提示，type为提示类型
    abstract protected String getErrorMessage(int type);

    protected boolean savePassword(String password) {
        // The base behaviour only clears the stored lock and reports failure;
        // LockSetNumberPwdActivity and LockSetPatternPwdActivity call it first, then store the new
        // password and return true.
        LockManager.getInstance().clearPassword();
        return false;
    }

    @Override
    public boolean shouldLoadContent() {
        ActionBarHelperNew.setupActionBarWithListener(this, getString(R.string.setpassword), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    //结束成功
    public void finishWithSuccess() {
        setResult(Activity.RESULT_OK);
        // Calls the superclass back handling directly, bypassing this class's onBackPressed, so
        // the cover check and RESULT_CANCELED are skipped and the OK result is kept.
        super.onBackPressed();
    }

    protected abstract LockFragment createLockFragment();

    @Override
    public void onBackPressed() {
        //显示遮罩时不能返回
        if (!cover.isShown()) {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_password_set);
        // cover must be found before the listener below can run, since both the first step and
        // onBackPressed read it.
        cover = findViewById(R.id.cover);
        cover.setVisibility(View.GONE);
        fragment = createLockFragment();
        Bundle args = new Bundle();
        args.putBoolean("lock_show_forgot_pwd", false);//不显示快速重置入口
        args.putBoolean("lock_show_finger_print", false);//不显示指纹入口
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        //防止cover点击透传
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fragment.setOnLockStateChangeListener(new LockFragment.OnLockStateChangeListener() {
            @Override
            public void onReset() {
                fragment.showPrompt(getPromptMessage(false));
            }

            @Override
            public boolean onPasswordInput(String password) {
                //第一次设置
                if (TextUtils.isEmpty(LockPasswordSetActivity.this.password)) {
                    if (isValidPassword(password)) {//密码有效
                        LockPasswordSetActivity.this.password = password;
                        cover.setVisibility(View.VISIBLE);
                        postDelayed2(hideCoverTask, 500);//显示500ms
                        return true;
                    }
                    //密码不安全
                    password = null;
                    // An invalid first input leaves password null, so the next input is again
                    // treated as a first attempt.
                    LockPasswordSetActivity.this.password = null;
                    fragment.showPrompt(getPromptMessage(false));
                    fragment.showError(getErrorMessage(1));
                } else {//又输入了一次
                    // For example, first "1234" then "1243": equals fails, savePassword is not
                    // called, password is cleared and error type 2 is shown.
                    if (confirmPassword(password)) {
                        finishWithSuccess();
                        return true;
                    }
                    //两次密码不一致,则认为本次密码输入错误，重新开始设置
                    LockPasswordSetActivity.this.password = null;
                    fragment.showPrompt(getPromptMessage(false));
                    fragment.showError(getErrorMessage(2));
                }
                // Returns false when the input was rejected; true is returned only for an accepted
                // first input or a confirmed save.
                return false;
            }
        });
    }
}
