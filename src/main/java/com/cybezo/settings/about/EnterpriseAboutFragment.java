/*
 * Builds the enterprise about screen with a version label and a locale-dependent logo, then starts
 * one update check 300 ms after the activity is created. The delayed post goes through logoView,
 * so it relies on createView having already set that field. Results go to
 * EnterpriseUpdateListener, which opens the new version dialog only when an update is found. An
 * up-to-date result shows nothing here.
 */
package com.cybezo.settings.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.utils.AssetUtils;
import com.cybezo.image.DisplayImageOptions;
import com.cybezo.image.ImageCacheManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.proya.R;
import com.cybezo.update.CybezoUpdateListener;
import com.cybezo.update.UpdateManager;

import java.util.Locale;

/**
 * 企业定制的about页面fragment
 */

public class EnterpriseAboutFragment extends BaseFragment {

    private ImageView logoView;
    private String versionName;
    CybezoUpdateListener updateListener = new EnterpriseUpdateListener(this);

    @Override
    protected String getPageTitle() {
        return toString();
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.about_enterprise, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String packName = getActivity().getPackageName();
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(packName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView versionView = (TextView) view.findViewById(R.id.version);
        // Uses the same format as the default page but without a debug marker, for example "V
        // 3.2-1f33804e9". A failed package lookup gives "V null-1f33804e9".
        versionView.setText(String.format(Locale.getDefault(), "V %s-%s", versionName, "1f33804e9"));
        logoView = (ImageView) view.findViewById(R.id.loginlogo);
        // The cached locale, converted to a string, is passed to AssetUtils along with the file
        // name to get the asset path for the logo.
        String assetLogoPath = AssetUtils.resolveAssetPath(getContext(), "aboutlogo.png", SettingProvider.localeToString(AppDataCache.getLocale()));
        ImageCacheManager.getInstance().displayImage(getContext(), logoView, assetLogoPath, DisplayImageOptions.builder()
                .scaleType(ImageView.ScaleType.FIT_CENTER).build());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // check for updates after a short delay
        logoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be gone or finishing by the time the 300 ms delay ends, and
                // then the check is skipped.
                if (baseActivity == null || baseActivity.isFinishing()) {
                    return;
                }
                UpdateManager.getInstance(baseActivity).requestUpdateCheck(updateListener);
            }
        }, 300L);
    }
}
