/*
 * Builds the settings screen: annotated fields are bound to the layout, and the two switches are
 * loaded from and written back to SettingProvider. The language, cache and password-lock rows each
 * open another screen through CybezoRedirector. The password-lock row is gated on whether the
 * user's plan supports screen lock or a number or pattern lock is already on, and the same test
 * decides, at creation, whether the tip is shown and the arrow dimmed. Outside release builds a
 * test area opens a dialog showing the push type and token, with an option to copy them.
 */
package com.cybezo.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.proya.R;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.tools.CybezoPush;
import com.cybezo.widget.switchbutton.SwitchButton;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SettingActivity extends BaseActionBarActivity {

    /**
     * Each ViewBind field stays null until ViewBinder.bind fills it from the id in its annotation.
     */
    @ViewBind(id = R.id.switch_login_state)
    private SwitchButton switchLoginState;
    @ViewBind(id = R.id.wify_download_only)
    private SwitchButton switchWifiDownloadOnly;
    @ViewBind(id = R.id.lin_cache)
    private View areaCache;
    @ViewBind(id = R.id.lin_password_lock)
    private View areaPasswordLock;
    @ViewBind(id = R.id.array_right_password)
    private ImageView imageLockRightArrow;
    @ViewBind(id = R.id.lin_language)
    private View areaLanguage;
    @ViewBind(id = R.id.text_tip_lock_for_experience)
    private TextView textTipLockForExperience;

    @Override
    public String getPageName() {
        return SettingActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        // Only sets the action bar title here; what the returned false means is decided by the
        // base class.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.setting)).build());
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Runs after setContentView so the annotated ids can be looked up in the inflated
        // activity_setting layout.
        ViewBinder.bind(this);
        // Both initial states are set before the change listeners are attached below, so restoring
        // them does not write the same values back to SettingProvider.
        switchWifiDownloadOnly.setChecked(SettingProvider.isWifiDownloadOnly());
        switchLoginState.setChecked(SettingProvider.isKeepLoginInState());

        areaLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                CybezoRedirector.openSettingLanguage(SettingActivity.this);
            }
        });

        areaCache.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                CybezoRedirector.openClearCache(SettingActivity.this);
            }
        });

        areaPasswordLock.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The lock state is read again on every click, so a lock enabled elsewhere lets
                // this row open without recreating the screen.
                boolean hasLock = LockManager.getInstance().isNumberLockEnabled() || LockManager.getInstance().isPatternLockEnabled();
                // Example: a plan without screen-lock support and no lock set shows the plan tip;
                // the same plan with a pattern lock already on still opens lock settings.
                if (!AppDataCache.getUserInfo().isSupportScreenLock() && !hasLock) {
                    MessageToast.showToastText(getContext(), getString(R.string.tip_pass_lock_for_plan_experience));
                } else {
                    CybezoRedirector.openLockSetting(SettingActivity.this);
                }
            }
        });

        switchWifiDownloadOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VdsAgent.onCheckedChanged(this, compoundButton, b);
                // Each toggle is saved at once; the screen has no separate save step.
                SettingProvider.setWifiDownloadOnly(b);
            }
        });

        switchLoginState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VdsAgent.onCheckedChanged(this, compoundButton, b);
                SettingProvider.setKeepLoginInState(b);
            }
        });

        // Same test as the click handler, written as 1 or 0, but evaluated only once in onCreate,
        // so the tip and arrow keep this state until the activity is recreated.
        int hasLock = LockManager.getInstance().isNumberLockEnabled() || LockManager.getInstance().isPatternLockEnabled() ? 1 : 0;
        if (!AppDataCache.getUserInfo().isSupportScreenLock() && hasLock == 0) {
            // 没有设置密码&计划体验用户
            textTipLockForExperience.setVisibility(View.VISIBLE);
            // The else branch does not reset the alpha, so the arrow keeps its layout alpha
            // whenever the tip is hidden.
            imageLockRightArrow.setAlpha(0.4f);
        } else {
            textTipLockForExperience.setVisibility(View.GONE);
        }

        setupTestArea();
    }

    /**
     * 启用测试区域
     */
    private void setupTestArea() {
        View testArea = findViewById(R.id.test_area);
        // In release builds the area is hidden and the push-type row gets no listener.
        if (AppDebug.isRelease()) {
            testArea.setVisibility(View.GONE);
            return;
        } else {
            testArea.setVisibility(View.VISIBLE);
            findViewById(R.id.lin_push_type).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showPushTypeDialog();
                }
            });
        }
    }

    public void showPushTypeDialog() {
        // The type shown is always the getxin constant's name, not a stored value, and the token
        // is whatever SettingProvider holds.
        final String message = String.format("推送类型：%1$s\n推送token：%2$s", CybezoPush.Type.getxin.name(), SettingProvider.getPushToken());
        // Not cancelable, so the dialog closes only through its two buttons.
        SimpleDialogBuilder.Builder dialogBuilder = SimpleDialogBuilder.builder().setCancelable(false).setContent(message).setCancelText(getString(R.string.close)).setOkText(getString(R.string.copy));
        dialogBuilder.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int which) {
                VdsAgent.onClick(this, dialogInterface, which);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Copies the whole message, labels included, not just the token.
                    ThirdPartyRedirect.copyToClipboard(SettingActivity.this, message);
                    MessageToast.showToastText(SettingActivity.this, "已复制到剪贴板");
                }
                // Dismisses for either button, after the copy when the positive one was pressed.
                dialogInterface.dismiss();
            }
        }).build().show(getSupportFragmentManager(), "push_type_dialog");
    }
}
