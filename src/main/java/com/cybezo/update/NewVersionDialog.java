/*
 * Shows a found app update as a dialog-styled activity and lets the user install or download it.
 * onCreate reads the UpdateResponse and the canBeCanceled flag from the launching intent, fills
 * the version, size and change-log views, and wires the buttons. When the update cannot be
 * canceled, it hides the cancel and ignore controls and blocks outside touches and the back key.
 * The confirm button opens an app market page, installs an already downloaded apk whose MD5
 * matches, or starts the update service. If installing fails, a retry is kept in
 * activityResultAction and run by onActivityResult when the user comes back.
 */
package com.cybezo.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.proya.R;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.widget.view.FitHeightScrollView;

public class NewVersionDialog extends BaseActivity {

    protected TextView titleName;
    protected TextView latestVersion;
    protected TextView targetSize;
    protected TextView updateContent;
    protected TextView ignoreVersionText;
    protected TextView cancelButton;
    protected TextView okButton;

    protected CheckBox ignoreVersionCheckBox;
    protected UpdateResponse updateResponse;
    protected FitHeightScrollView scroller;

    /**
     * Defaults to true when the intent carries no such extra; false marks a mandatory update that
     * the user cannot dismiss.
     */
    protected boolean canBeCanceled;

    /**
     * 打开市场
     **/
    private void openMarket(String pkg, String packageName) {
        // Does nothing for an empty pkg. An empty packageName leaves the intent without a target
        // package, so any app that handles market links may open it. Any failure, such as no app
        // handling the link, is only printed.
        try {
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(packageName)) {
                goToMarket.setPackage(packageName);
            }
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        // Returns the about screen's class name rather than this class, so this dialog is reported
        // under that page name.
        return AboutActivity.class.toString();
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the close happen without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Set only when the installer cannot be started; otherwise it stays null and onActivityResult
     * does nothing.
     */
    @Nullable
    Runnable activityResultAction;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222: returning from the settings screen opened when the apk could not be installed
        if (requestCode == 222 && resultCode == RESULT_OK && activityResultAction != null) {
            activityResultAction.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.messagebox, null);
        LinearLayout contentRoot = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.updatecontent, null);
        ((FrameLayout) root.findViewById(R.id.dialog_content)).addView(contentRoot);
        setContentView(root);
        // Both values come from the launching intent; updateResponse is dereferenced just below,
        // so the extra must be present.
        updateResponse = (UpdateResponse) getIntent().getSerializableExtra("updateResponse");
        canBeCanceled = getIntent().getBooleanExtra("canBeCanceled", true);
        scroller = (FitHeightScrollView) findViewById(R.id.scroller);
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getString(R.string.update_find_new_version));
        latestVersion = (TextView) findViewById(R.id.latest_version);
        latestVersion.setText(updateResponse.new_version);
        targetSize = (TextView) findViewById(R.id.target_size);
        targetSize.setText(SystemHelper.formatFileSize(Long.valueOf(updateResponse.target_size).longValue()));
        updateContent = (TextView) findViewById(R.id.update_content);
        updateContent.setText(updateResponse.update_log);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        if (canBeCanceled) {
            // The checkbox is looked up only in the cancelable branch, and the cancel listener
            // below is its only other reader, so it is never read while null.
            ignoreVersionCheckBox = (CheckBox) findViewById(R.id.ignore_current_version);
            ignoreVersionText = (TextView) findViewById(R.id.tv_ignore_current_version);
            ignoreVersionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the label text toggles the checkbox too.
                    ignoreVersionCheckBox.setChecked(!ignoreVersionCheckBox.isChecked());
                }
            });
            cancelButton.setText(getString(R.string.update_temporarily_not_update));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Stores the ignore choice for this version whether it is checked or not, then
                    // closes the dialog.
                    SettingProvider.setIgnoreThisVersion(updateResponse.new_version, ignoreVersionCheckBox.isChecked());
                    supportFinishAfterTransition();
                }
            });
        } else {
            // For a mandatory update the cancel button and the ignore row are hidden, and a touch
            // outside no longer finishes the activity.
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }
            ((ViewGroup) contentRoot.findViewById(R.id.layout_ignore_current_version)).setVisibility(View.GONE);
            setFinishOnTouchOutside(false);
        }
        okButton = (TextView) findViewById(R.id.ok_button);
        okButton.setText(getString(R.string.update_right_not));
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // On devices whose brand contains a fixed name, no apk is downloaded: the user is
                // sent to a market page in a fixed store app instead, and the dialog stays open.
                if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toUpperCase().contains("HUAWEI")) {
                    Log.d(NewVersionDialog.class.getSimpleName(), "won't download new apk for huawei!");
                    openMarket("com.cybezo.fangcloud", "com.huawei.appmarket");
                    return;
                }
                final String apkPath = UpdateManager.getApkPath(getContext(), updateResponse);
                // A file already at the apk path is installed only when its MD5 matches new_md5; a
                // missing or partial file fails the check and is downloaded again.
                if (SystemHelper.checkFileMd5(apkPath, updateResponse.new_md5)) {
                    if (!ThirdPartyRedirect.installApk((Activity) NewVersionDialog.this, apkPath)) {
                        // The retry waits until the user returns from the screen opened with
                        // request code 222. The MD5 is checked again then, because the file may
                        // have changed in the meantime; on a mismatch a new download starts with a
                        // failure message.
                        activityResultAction = new Runnable() {
                            @Override
                            public void run() {
                                if (SystemHelper.checkFileMd5(apkPath, updateResponse.new_md5)) {
                                    ThirdPartyRedirect.installApk(NewVersionDialog.this, apkPath);
                                } else {
                                    UpdateManager.startDownload(getContext(), updateResponse, getString(R.string.update_tips_download_failed_again));
                                }
                            }
                        };
                        return;
                    }
                } else {
                    // The service is started only when it is not already running, so repeated taps
                    // do not start a second download.
                    if (!AppStateManager.isServiceRunning(NewVersionDialog.this, UpdateService.TAG)) {
                        MessageToast.showToastText(NewVersionDialog.this, getString(R.string.update_tips_download_started));
                        UpdateManager.startUpdateService(NewVersionDialog.this, updateResponse);
                    }
                    // A mandatory update keeps the dialog open while the download runs, so the
                    // user cannot carry on without updating.
                    if (canBeCanceled) {
                        supportFinishAfterTransition();
                    }
                }
            }
        });
    }


    /**
     * Not calling super for the back key also skips the key tracking that would let the key-up
     * call onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // a mandatory update swallows the back key
        return (keyCode == KeyEvent.KEYCODE_BACK && !canBeCanceled) ? false : super.onKeyDown(keyCode, event);
    }
}
