/*
 * Runs the face-capture step of real-name verification and hands the captured image to the parent
 * RealNameVerifyFragment. Tapping the button asks for camera permission and, once granted, starts
 * a FaceVerifyPresenter. Its success and failure callbacks may arrive while the fragment is
 * paused, so results are parked in presenter or pendingRetry and replayed by onResume. A success
 * passes the presenter's Base64 image to the parent's id-card page after a short delay, and a
 * failure offers a retry dialog that restarts the whole flow.
 */
package com.cybezo.service.security.realname;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.faceverify.FaceVerifyPresenter;
import com.cybezo.service.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RealNameVerifyFaceFragment extends BaseFragment {
    /**
     * Holds a successful result that arrived while paused; it is non-null only until the next
     * onResume delivers it.
     */
    FaceVerifyPresenter presenter;
    boolean resumed;
    /**
     * Set when verification failed while paused, so the retry dialog is shown on the next resume
     * instead.
     */
    boolean pendingRetry;

    final void startFaceVerify() {

        SystemPermissionHelper.requestCameraPermission(baseActivity, new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                // A denied permission does nothing, leaving the user on this page to tap again.
                if (isAllGranted) {
                    new FaceVerifyPresenter(new FaceVerifyPresenter.VerifyResultListener() {
                        @Override
                        public void onVerifySuccess(FaceVerifyPresenter presenter) {
                            // resumed is false before the first onResume and after onPause, so a
                            // result arriving then is stored rather than touching the parent or
                            // the fragment manager.
                            if (resumed) {
                                deliverPresenter(presenter);
                            } else {
                                RealNameVerifyFaceFragment.this.presenter = presenter;
                            }
                        }

                        @Override
                        public void onVerifyFailed(String msg) {
                            if (resumed) {
                                showRetryDialog();
                            } else {
                                pendingRetry = true;
                            }
                        }

                        @Override
                        public void onVerifyError() {

                        }
                    }).startVerify(getActivity());
                }
            }
        });
    }

    private void deliverPresenter(final FaceVerifyPresenter presenter) {
        // Runs 300 ms later; the parent check happens at run time, so nothing is shown if by then
        // the fragment no longer has a RealNameVerifyFragment parent.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                Fragment parentFragment = getParentFragment();
                if ((parentFragment != null) && (parentFragment instanceof RealNameVerifyFragment)) {
                    RealNameVerifyFragment realNameVerifyFragment = (RealNameVerifyFragment) parentFragment;
                    realNameVerifyFragment.showIdCardPage(presenter.getImageBase64());
                }
            }
        }, 300);
    }

    final void showRetryDialog() {
        DialogBuilder.builder()
                .setTitle("验证失败，请重试")
                .setContentHolder(new DialogContent.ContentView(getContext()) {
                    @Override
                    public int getLayoutId() {
                        return R.layout.view_real_name_tips;
                    }
                })
                .setOkText("重试")
                .setCancelText(getString(R.string.cancel))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Only the OK button restarts capture, including the permission request;
                        // both buttons close the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            startFaceVerify();
                        }
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "face_capture_fail");
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realname_verify_face, null);
        view.findViewById(R.id.btn_operate).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startFaceVerify();
            }
        });
        return view;
    }

    @Override
    protected String getPageTitle() {
        return RealNameVerifyFaceFragment.class.getSimpleName();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Deliver verification results that arrived while the fragment was paused
        if (presenter != null) {
            deliverPresenter(presenter);
            // Cleared so the same result is not delivered again on a later resume.
            presenter = null;
        }
        if (pendingRetry) {
            showRetryDialog();
            pendingRetry = false;
        }
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }
}
