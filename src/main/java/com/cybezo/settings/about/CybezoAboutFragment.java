package com.cybezo.settings.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.user.UserInfo;
import com.cybezo.proya.R;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.update.CybezoUpdateListener;
import com.cybezo.update.UpdateManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 默认的关于Fragment
 */

public class CybezoAboutFragment extends BaseFragment {

    private String versionName;
    TextView currentVersionView;
    /**
     * True means the result handler writes the label and honours ignored versions. False means it
     * answers with a toast or the dialog. It becomes false on a tap or after any result is
     * handled.
     */
    boolean updateCheckPending = true;

    CybezoUpdateListener updateListener = new CybezoAboutFragmentClosure(this);

    @Override
    protected String getPageTitle() {
        return CybezoAboutFragment.class.toString();
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.about_yifangyun, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String packName = getActivity().getPackageName();
        try {
            // If the lookup fails, versionName stays null and the label reads "V null".
            versionName = getActivity().getPackageManager().getPackageInfo(packName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView versionView = (TextView) view.findViewById(R.id.version);
        StringBuilder builder = new StringBuilder();
        // The label is "V <version>", then "(debug)" in debug builds, then "-" and a fixed suffix,
        // for example "V 3.2(debug)-1f33804e9".
        builder.append("V ").append(versionName);
        try {
            // A failing debug check is swallowed so that the label is still built.
            if (SystemHelper.isDebugMode(getContext())) {
                builder.append("(debug)");
            }
        } catch (Exception ignored) {
        }
        builder.append("-").append("1f33804e9");
        versionView.setText(builder.toString());
        currentVersionView = (TextView) view.findViewById(R.id.current_version);
        view.findViewById(R.id.lin_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the check as user-started, so an up-to-date result shows a toast and a
                // found update opens the dialog even for an ignored version.
                updateCheckPending = false;
                UpdateManager.getInstance(getActivity()).requestUpdateCheck(updateListener);
            }
        });
        view.findViewById(R.id.lin_support_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number from the row's own text view and strips the dashes, so
                // "400-123-456" becomes "400123456".
                String phone = ((TextView) v.findViewById(R.id.contact_phone)).getText().toString().replace("-", "");
                // Asks LockManager to skip its lock once for this activity class before the dialer
                // is launched.
                LockManager.getInstance().skipLockOnce(getActivity().getClass());
                ThirdPartyRedirect.dialPhone(CybezoAboutFragment.this, phone);
            }
        });

        // 点击调用QQ
        view.findViewById(R.id.lin_support_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached user is required here, because getId() is called on the result
                // directly.
                UserInfo userInfo = AppDataCache.getUserInfo();
                try {
                    // Each extra parameter is a {$SPY|key|value$} template, form-encoded as UTF-8.
                    // Together they carry the user id, the device type, the model, the Android
                    // release and the app version.
                    Uri uri = Uri.parse("http://q.url.cn/SHORT_LINK_ID?isKfuin=1&_type=wpa&showItemId=123" +
                            "&qidian_ex1=" + URLEncoder.encode("{$SPY|yfy_user_id|" + userInfo.getId() + "$}", "utf-8") +
                            "&qidian_ex2=" + URLEncoder.encode("{$SPY|yfy_device_type|app$}", "utf-8") +
                            "&qidian_ex3=" + URLEncoder.encode("{$SPY|yfy_param1|" + Build.MODEL + "$}", "utf-8") +
                            "&qidian_ex4=" + URLEncoder.encode("{$SPY|yfy_param2|Android " + Build.VERSION.RELEASE + "$}", "utf-8") +
                            "&qidian_ex5=" + URLEncoder.encode("{$SPY|yfy_param3|v" + SystemHelper.getVersionName(getContext()) + "$}", "utf-8")
                    );
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        ((TextView) view.findViewById(R.id.qq_id)).setText("100200300");

        ((TextView) view.findViewById(R.id.copyright)).setText(getString(R.string.company_name)
                + getString(R.string.copyright_spacing) + getString(R.string.all_right_reserved));

        return view;
    }

    @Override
    public void onLoadData(final boolean visibleToUser, Bundle bundle) {
        super.onLoadData(visibleToUser, bundle);
        // Only a visible load triggers the automatic check, 300 ms later. updateCheckPending is
        // left as it is, so after the first result this check is reported like a manual one.
        if (visibleToUser) {
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    UpdateManager.getInstance(getActivity()).requestUpdateCheck(updateListener);
                }
            }, 300L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still held by the fragment manager, so that it does not
        // outlive the page.
        LoadingBuilder.dismiss(getSupportFragmentManager());
    }
}
