/*
 * Hosts the lock settings screen and guards it behind verification of the current lock. On
 * creation, if neither number nor pattern lock is enabled, the LockSettingFragment is shown
 * directly; otherwise a LockViewFragment must report a match first. startDisablePassword and
 * startChangePassword each swap in a new LockViewFragment with their own listener and action bar
 * title. Disabling calls LockManager.disableLock after a match, while changing opens
 * LockModeChooseActivity with request code 31 and shows a success notice when it returns
 * RESULT_OK. The verified flag set by the entry check decides whether back on a verify screen
 * returns to settings or leaves the activity.
 */
package com.cybezo.service.security.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.service.R;

/**
 * 密码锁设置
 */
public class LockSettingActivity extends BaseActionBarActivity {
    /**
     * Set only by verifyListener, the listener of the entry check; the disable and change flows
     * leave it unchanged.
     */
    boolean verified = false;//是否通过了验证，如果没有，不可自由返回设置页面。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        //没有设置锁或无需验证，显示设置界面
        if ((!LockManager.getInstance().isNumberLockEnabled() && !LockManager.getInstance().isPatternLockEnabled()) || verified) {
            showLockSettingFragment();
        } else {
            // Both title keys are filled because either lock type may be the enabled one here.
            Bundle args = new Bundle();
            args.putString("lock_title_number", getString(R.string.please_input_password));
            args.putString("lock_title_pattern", getString(R.string.please_input_pattern_password));
            showVerifyFragment(args, verifyListener);
        }
    }

    private LockViewFragment.OnLockVerifyListener verifyListener = new LockViewFragment.OnLockVerifyListener() {
        @Override
        public void onVerify(boolean match) {
            if (match) {
                verified = true;
                showLockSettingFragment();
            } else {
                // A failed attempt keeps the verify screen in place and leaves back navigation to
                // the default.
                verified = false;
            }
        }
    };

    private void showVerifyFragment(Bundle args, LockViewFragment.OnLockVerifyListener listener) {
        LockViewFragment fragment = new LockViewFragment();
        fragment.setVerifyListener(listener);
        fragment.setArguments(args);
        // replace swaps out whatever fragment is in the container, so each flow starts from a new
        // LockViewFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    final void showLockSettingFragment() {
        // Restores the password-lock action bar title and back handler that startDisablePassword
        // and startChangePassword overwrite.
        shouldLoadContent();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new LockSettingFragment()).commit();
    }

    @Override
    public String getPageName() {
        return LockSettingActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        ActionBarHelperNew.setupActionBarWithListener(this, getString(R.string.password_lock), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    public final void startDisablePassword() {
        ActionBarHelperNew.setupActionBarWithListener(this, getString(R.string.close_password), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action bar back arrow here returns to the settings list instead of going
                // through onBackPressed.
                showLockSettingFragment();
            }
        });
        Bundle args = new Bundle();
        args.putString("lock_title_number", getString(R.string.please_input_password));
        args.putString("lock_title_pattern", getString(R.string.please_input_pattern_password));
        showVerifyFragment(args, new LockViewFragment.OnLockVerifyListener() {
            @Override
            public void onVerify(boolean match) {
                if (match) {//清除密码
                    // Nothing happens on a failed attempt, so the user stays on the verify screen.
                    LockManager.getInstance().disableLock(LockSettingActivity.this);
                    showLockSettingFragment();
                    AnalysisManager.trackEvent(asBaseActivity(), EventType.Setting_Disable_Lock);
                    //密码关闭后，弹出提示
                    LoadingBuilder.builder().setContent(getString(R.string.password_lock_been_closed)).setType(LoadingBuilder.Type.success).build().show(getSupportFragmentManager());
                }
            }
        });
    }

    public final void startChangePassword() {
        ActionBarHelperNew.setupActionBarWithListener(this, getString(R.string.change_password), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLockSettingFragment();
            }
        });
        //先验证旧密码
        Bundle args = new Bundle();
        args.putString("lock_title_number", getString(R.string.please_input_origin_password));
        args.putString("lock_title_pattern", getString(R.string.please_input_origin_pattern_password));
        showVerifyFragment(args, new LockViewFragment.OnLockVerifyListener() {
            @Override
            public void onVerify(boolean match) {
                if (match) {//验证通过，跳转设置新密码
                    Intent intent = new Intent(asBaseActivity(), LockModeChooseActivity.class);
                    intent.putExtra("lock_mode_modify_password", true);
                    // Request code 31 ties this launch to the check in onActivityResult.
                    asBaseActivity().startActivityForResult(intent, 31);
                    // The settings fragment is swapped back in right away, so returning from the
                    // mode screen lands on settings.
                    showLockSettingFragment();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed change (RESULT_OK) shows the notice; a cancelled one returns without a
        // message.
        if (requestCode == 31 && resultCode == RESULT_OK) {
            LoadingBuilder.builder().setContent(getString(R.string.password_has_been_modified)).setType(LoadingBuilder.Type.success).build().show(getSupportFragmentManager());
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        //如果在验证页面验证通过了（可能是修改密码的验证页面）
        if (fragment != null && fragment instanceof LockViewFragment && verified) {
            showLockSettingFragment();
        } else {
            super.onBackPressed();
        }
    }
}
