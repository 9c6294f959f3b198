/*
 * Lets the user pick a number or pattern lock and opens the matching setup screen for a result
 * under one request code. Only a RESULT_OK from setup is passed back to this screen's caller, and
 * the chooser then closes. A cancelled setup leaves the chooser open. The action bar title is
 * "change password" or "set password" depending on the "lock_mode_modify_password" extra, and its
 * back button acts like the system back.
 */
package com.cybezo.service.security.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.service.R;

/**
 * 选择锁屏方式：数字密码或图案密码，设置成功后返回 RESULT_OK
 */
public class LockModeChooseActivity extends BaseActionBarActivity {
    private static final int REQUEST_SET_PASSWORD = 32;

    @Override
    public String getPageName() {
        return LockModeChooseActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        // The extra defaults to false, so a plain start shows the set-password title.
        boolean modify = getIntent().getBooleanExtra("lock_mode_modify_password", false);
        ActionBarHelperNew.setupActionBarWithListener(this, getString(modify ? R.string.change_password : R.string.setpassword), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_mode_choose);
        findViewById(R.id.area_number_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LockModeChooseActivity.this, LockSetNumberPwdActivity.class), REQUEST_SET_PASSWORD);
            }
        });
        findViewById(R.id.area_pattern_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LockModeChooseActivity.this, LockSetPatternPwdActivity.class), REQUEST_SET_PASSWORD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both setup screens share REQUEST_SET_PASSWORD, so a successful setup of either kind
        // closes the chooser the same way.
        if (requestCode == REQUEST_SET_PASSWORD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
