/*
 * Shows a login screen with a locale-specific logo: the login button hands off to the web page
 * load flow, and the logo is loaded from the asset path resolved for "loginlogo.png" with the
 * cached locale. As in the other login screen, an environment-selection text is shown and
 * clickable only when AppDebug.isDebug() is false, and onResume fills it with the current default
 * and service hosts. Only request code 10001 is handled in onActivityResult; with RESULT_OK it
 * forwards to a pending router intent or the host's external intent, then finishes the host
 * activity.
 */
package com.cybezo.login.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.AssetUtils;
import com.cybezo.image.DisplayImageOptions;
import com.cybezo.image.ImageCacheManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.proya.R;
import com.cybezo.router.RouterManager;

public class HybridLoginFragment extends BaseFragment {
    private View loginButton;
    private ImageView logoImage;
    private TextView envText = null;
    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userloginnew_hybrid, null);
        loginButton = view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openWebPageLoad(HybridLoginFragment.this);
            }
        });
        logoImage = view.findViewById(R.id.loginlogo);
        // The locale from AppDataCache, turned into a string by SettingProvider.localeToString,
        // selects which variant of loginlogo.png AssetUtils resolves; FIT_CENTER scales the image
        // to fit inside the view while keeping its aspect ratio.
        ImageCacheManager.getInstance().displayImage(getContext(), logoImage, AssetUtils.resolveAssetPath(getContext(), "loginlogo.png", SettingProvider.localeToString(AppDataCache.getLocale())), DisplayImageOptions.builder().scaleType(ImageView.ScaleType.FIT_CENTER).build());
        envText = view.findViewById(R.id.tv_current_env);
        if (envText != null) {
            boolean isDebug = AppDebug.isDebug();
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
        return view;
    }

    @Override
    protected String getPageTitle() {
        // Class.toString() gives "class " followed by the fully qualified name, not a short
        // literal title.
        return HybridLoginFragment.class.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored and the activity stays open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        FragmentActivity activity;
        switch (requestCode) {
            case 10001:
                activity = getActivity();
                if (activity == null) return;
                // The activity itself is passed as the context here; if no pending intent is
                // launched, the external intent is handled and the enter animation plays before
                // the activity finishes.
                if (!RouterManager.launchPendingIntent(activity)) {
                    CybezoRedirector.handleExternalIntent(this, activity.getIntent());
                    CybezoAnimationUtils.playEnterAnimation(activity);
                }
                activity.supportFinishAfterTransition();
                break;
        }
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
