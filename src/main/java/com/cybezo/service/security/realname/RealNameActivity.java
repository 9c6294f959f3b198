/*
 * Hosts the real-name verification flow in one container, swapping a verification fragment and a
 * result fragment by replacing whatever the container holds. Fragments call back through
 * RealNameInterface to switch pages. Back presses, including the action-bar back button, go first
 * to the current fragment's handleBackPressed and reach the default behaviour only when it
 * declines. On creation, the stored contact's identity status picks the first page: verified or
 * pending accounts go straight to the result page.
 */
package com.cybezo.service.security.realname;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RealNameActivity extends BaseActionBarActivity implements RealNameInterface {
    @Override
    public String getPageName() {
        return RealNameActivity.class.getSimpleName();
    }

    @Override
    public void showVerifyPage(boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The flag only controls the slide animation; no back-stack entry is added, so the replace
        // drops the previous page.
        if (addToBackStack) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        fragmentTransaction.replace(R.id.container, new RealNameVerifyFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void showResult(boolean result, String errorType, String error) {
        // Requests from fragments always animate, unlike the first page chosen in onCreate.
        showResultPage(true, result, errorType, error);
    }

    public void showResultPage(boolean addToBackStack, boolean result, String errorType, String error) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        RealNameResultFragment resultFragment = new RealNameResultFragment();
        resultFragment.setArguments(RealNameResultFragment.createArguments(result, errorType, error));
        fragmentTransaction.replace(R.id.container, resultFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean shouldLoadContent() {
        ActionBarHelperNew.setupActionBarWithListener(this, getString(R.string.real_name_authentication), true,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Routes through onBackPressed so the visible fragment can intercept the
                        // action-bar back button as well.
                        onBackPressed();
                    }
                });
        return false;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A null or non-BaseFragment container, or a handler returning false, falls through to the
        // default back behaviour.
        if ((fragment == null) || !(fragment instanceof BaseFragment) || !((BaseFragment) fragment).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        showVerifyPage(false);
        UserInfo userInfo = SettingProvider.getContact(this);
        String status = userInfo.getEnterprise_admin_user_real_name_identity_status();
        // Either status shows the result page with result true and empty error fields; the result
        // fragment then reads the status itself to pick the success or reviewing screen.
        if (IdentityStatus.success_to_verify.name().equals(status) ||
                IdentityStatus.in_verification.name().equals(status)) {
            showResultPage(false, true, "", "");
        } else {
            showVerifyPage(false);
        }
    }
}
