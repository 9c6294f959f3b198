/*
 * Shows the login screen and routes the user onward: the login button and register link both hand
 * off to web-page flows through CybezoRedirector, and an environment-selection text is shown only
 * when AppDebug.isDebug() is false. A NetworkException passed in the host activity's intent under
 * "exception" is read in onCreate and acted on in onActivityCreated, so the activity exists before
 * a redirect, update check or dialog starts. Results returned with RESULT_OK for request codes
 * 10001 and 10002 finish the host activity after forwarding to a pending router intent, the
 * activity's external intent or the user-invite page. handleException intercepts
 * enterprise-expired network errors to show a non-cancelable dialog and passes every other error
 * to BaseFragment.
 */
package com.cybezo.login.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.AppDebug;
import com.cybezo.net.NetworkException;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.proya.R;
import com.cybezo.router.RouterManager;
import com.cybezo.update.UpdateManager;

public class CybezoLoginFragment extends BaseFragment {
    /**
     * Set once in onCreate from the host intent; stays null when the intent has no "exception"
     * extra, and then onActivityCreated does nothing.
     */
    private NetworkException exception;
    /**
     * Null until createView runs, and also when the layout has no tv_current_env view; onResume
     * checks it before writing the host text.
     */
    private TextView envText = null;

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View loginFragmentView = inflater.inflate(R.layout.userloginnew, null);
        loginFragmentView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        loginFragmentView.findViewById(R.id.user_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openWebPageLoadForFragment(CybezoLoginFragment.this);
            }
        });
        envText = loginFragmentView.findViewById(R.id.tv_current_env);
        if (envText != null) {
            boolean isDebug = AppDebug.isDebug();
            // The entry is hidden when isDebug() is true, and only otherwise shown with a click
            // that opens environment selection; onResume uses the same condition before filling
            // its text.
            if (isDebug) {
                envText.setVisibility(View.GONE);
            } else {
                envText.setVisibility(View.VISIBLE);
                envText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CybezoRedirector.openEnvSelect(baseActivity);
                    }
                });
            }
        }
        // Inflated with a null parent, the root has no layout params of its own, so they are set
        // here to fill both dimensions.
        loginFragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return loginFragmentView;
    }

    /**
     * Login goes through openWebPageLoad, while the register link uses openWebPageLoadForFragment.
     */
    public void login() {
        CybezoRedirector.openWebPageLoad(this);
    }

    @Override
    public boolean handleException(Throwable e) {
        // Returning true marks the error as handled so the base handler does not also process it;
        // an enterprise_expired error shows the dialog and stops here.
        if (ExpectedExceptionHandler.getNetExceptionType(e) == NetworkException.NetExcep.enterprise_expired) {
            showEnterpriseExpiredDialog(e);
            return true;
        }
        return super.handleException(e);
    }

    /**
     * The dialog cannot be canceled, so the user must press OK; its text is the exception message,
     * and getActivity() must be non-null for show() to be reached.
     */
    protected void showEnterpriseExpiredDialog(Throwable e) {
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.ok))
                .setContentHolder(new DialogContent.TextTips(getBaseActivity()).setText(e.getMessage()))
                .setCancelAble(false)
                .build()
                .show(getActivity().getSupportFragmentManager(), "EnterpirseExpired");
    }

    @Override
    protected String getPageTitle() {
        return "UserLogin";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // demo_need_gegister reopens the web page flow, api_version_notsupport starts an update
        // check, and any other exception type falls through to the enterprise-expired dialog.
        if (null != exception) {
            if (NetworkException.NetExcep.demo_need_gegister.equals(exception.getExceptionType())) {
                CybezoRedirector.openWebPageLoadForFragment(this);
            } else if (NetworkException.NetExcep.api_version_notsupport.equals(exception.getExceptionType())) {
                UpdateManager.getInstance(getActivity()).checkAppUpdate((BaseActivity) getActivity());
            } else {
                showEnterpriseExpiredDialog(exception);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the host activity open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        FragmentActivity activity;
        switch (requestCode) {
            case 10001:
                activity = getActivity();
                if (activity == null) return;
                // When the router launches no pending intent, the host intent is handled as an
                // external intent and the enter animation plays; either way the activity then
                // finishes.
                if (!RouterManager.launchPendingIntent(getContext())) {
                    CybezoRedirector.handleExternalIntent(this, activity.getIntent());
                    CybezoAnimationUtils.playEnterAnimation(activity);
                }
                activity.supportFinishAfterTransition();
                break;
            case 10002:
                activity = getActivity();
                // Opens the user-invite page, then finishes the host activity only if the fragment
                // is still attached.
                CybezoRedirector.openUserInvite(getContext(), true, null);
                if (activity == null) return;
                activity.supportFinishAfterTransition();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when the extra is absent, leaving exception null.
        exception = (NetworkException) getActivity().getIntent().getSerializableExtra("exception");
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果有入口，且非debug模式
        if (envText != null && !AppDebug.isDebug()) {
            String defaultHost = ServiceConfig.getDefaultHost();
            String serviceHost = ServiceConfig.getServiceHost();
            envText.setText("当前环境:" + defaultHost + "  " + serviceHost);
        }
    }
}
