/*
 * Holds the user on a blocking screen until two-step verification is turned on, or shows a
 * one-time notice when is24Use is set. onCreate and onNewIntent read the isIn24Use extra, and
 * onResume then shows the tips dialog once per creation or mode change. In forced mode the
 * dialog's button runs startStatusCheck, which shows a loading dialog and, after 300 ms, runs
 * checkProcess; its result either closes the activity or shows the tips again. The static
 * CybezoConfiguration.allowPopWindow stays false from onCreate until onDestroy.
 */
package com.cybezo.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.api.UserApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class TwoStepVerifyActivity extends BaseActivity {

    /**
     * When true, the dialog is a dismissible notice; when false, the user must enable verification
     * before the screen closes.
     */
    boolean is24Use = false;
    /**
     * Starts true so the first onResume shows the dialog; each onResume clears it.
     */
    boolean shouldShowDialog = true;
    /**
     * True from startStatusCheck until the check result arrives, so a resume in between shows the
     * loading dialog again instead of the tips.
     */
    boolean confirmingStatus = false;

    @Override
    public String getPageName() {
        return TwoStepVerifyActivity.class.getSimpleName();
    }

    /**
     * Back does nothing here; the screen only closes through closeAfterVerify.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CybezoConfiguration.allowPopWindow = false;
        is24Use = getIntent().getBooleanExtra("isIn24Use", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CybezoConfiguration.allowPopWindow = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isIn24Use = intent.getBooleanExtra("isIn24Use", false);
        // A repeated intent with the same mode changes nothing, so a dialog that is already open
        // is not rebuilt.
        if (is24Use != isIn24Use) {
            setIntent(intent);
            is24Use = isIn24Use;
            shouldShowDialog = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldShowDialog) {
            showTwoStepDialog();
        } else if (confirmingStatus) {
            LoadingBuilder.builder().setContent(getString(R.string.confirming_two_step_verify_status)).setCancelable(false).build().show(getSupportFragmentManager());
        }
        shouldShowDialog = false;
    }

    final void showTwoStepDialog() {
        // Any earlier copy under the same tag is removed first, so only one tips dialog is ever
        // shown.
        dismissTwoStepDialog();
        String content = getString(is24Use ? R.string.need_open_two_step_verify_tips : R.string.force_open_two_step_verify_tips);
        String positiveText = getString(is24Use ? R.string.know : R.string.has_been_open);
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(positiveText)
                .setCancelAble(is24Use)
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts. In notice mode it just dismisses, which
                        // closes the activity through the dismiss listener; in forced mode it
                        // starts the server check.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (is24Use) {
                                dialog.dismiss();
                            } else {
                                startStatusCheck();
                            }
                        }
                    }
                })
                .setContentHolder(new DialogContent.TextTips(this).setText(content))
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal by the user closes the activity; dismissTwoStepDialog
                        // clears this listener before its own dismiss so that one does not.
                        closeAfterVerify();
                    }
                })
                .build().show(getSupportFragmentManager(), "two_step_verification_dialog");
    }

    private void dismissTwoStepDialog() {
        BaseDialog dialog = DialogBuilder.find(getSupportFragmentManager(), "two_step_verification_dialog");
        if (dialog != null) {
            try {
                // Clearing the listener first keeps this dismiss from calling closeAfterVerify.
                dialog.setDismissListener((DialogInterface.OnDismissListener) null);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void startStatusCheck() {
        dismissTwoStepDialog();
        confirmingStatus = true;
        LoadingBuilder.builder().setContent(getString(R.string.confirming_two_step_verify_status)).setCancelable(false).build().show(getSupportFragmentManager());
        // checkProcess is handed to TaskBuilder only after a 300 ms delay, while the loading
        // dialog is already up.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                TaskBuilder.getInstance().execute(checkProcess);
            }
        }, 300L);
    }

    BaseProcessable checkProcess = new BaseProcessable() {
        @Override
        protected Object process(ProcessParam param) {
            return fetchTwoStepStatus(param);
        }

        protected void onCheckResult(ProcessParam param, Boolean result) {
            // The result is applied on the UI thread: true closes the activity, false shows the
            // tips dialog again. If showing throws, for example because the activity can no longer
            // show fragments, shouldShowDialog makes the next onResume retry.
            confirmingStatus = false;
            final Boolean isOpen = result;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    if (isOpen) {
                        closeAfterVerify();
                    } else {
                        try {
                            showTwoStepDialog();
                        } catch (Exception e) {
                            shouldShowDialog = true;
                        }
                    }
                }
            });
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            onCheckResult(param, (Boolean) result);
        }

        protected Boolean fetchTwoStepStatus(ProcessParam param) {
            // Any request or parsing failure counts as verification not enabled, which leads back
            // to the tips dialog.
            try {
                return NetEngine.request(UserApi.checkTwoStep()).execute().two_step_verification;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    final void closeAfterVerify() {
        finish();
        // Zero animations make the screen close without a transition.
        overridePendingTransition(0, 0);
    }
}
