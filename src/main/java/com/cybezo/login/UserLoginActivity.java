/*
 * Login screen reachable by its ARouter path; it only places one of two login fragments in the
 * content view, HybridLoginFragment when CustomizedInfo.isHybridMode is true and
 * CybezoLoginFragment otherwise.
 */
package com.cybezo.login;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CustomizedInfo;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.login.product.CybezoLoginFragment;
import com.cybezo.login.product.HybridLoginFragment;

/**
 * 登录页：定制产品（混合模式）与标准产品各用自己的登录界面
 */
@Route(path = "/login/activity/UserLoginActivity")
public class UserLoginActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return UserLoginActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after recreation, when the fragment manager restores the existing fragment;
        // replacing it would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CustomizedInfo.isHybridMode() ? new HybridLoginFragment() : new CybezoLoginFragment())
                    .commit();
        }
    }
}
