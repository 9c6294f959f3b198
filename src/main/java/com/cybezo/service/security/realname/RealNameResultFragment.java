/*
 * Shows the outcome of a real-name verification: a success screen, an under-review screen, or a
 * failure screen with a title, a message and one action button. onCreate reads the result, error
 * type and error text from the arguments built by createArguments and loads the stored contact.
 * createView then binds the views and lets the contact's identity status override the arguments,
 * so only a status other than verified or in review leads to the error-based failure screen. The
 * action button either leaves through the activity's back handling or asks the host activity to
 * show the verification page again.
 */
package com.cybezo.service.security.realname;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.service.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RealNameResultFragment extends BaseFragment {
    private boolean verifyResult;
    private String errorType;
    private String errorInfo;
    private ImageView statusImage;
    private TextView statusTitle;
    private TextView statusContent;
    private Button operateButton;
    /**
     * Set in onAttach only when the host activity implements RealNameInterface; otherwise it stays
     * null and the retry button falls back to a back press.
     */
    RealNameInterface activityCallback;
    private UserInfo userInfo;

    /**
     * Keys here must match those read back in onCreate; errorType is later matched against
     * NetworkException.NetExcep constant names, and any other value gets the default texts.
     */
    public static Bundle createArguments(boolean result, String errorType, String error) {
        Bundle args = new Bundle();
        args.putBoolean("result", result);
        args.putString("errorType", errorType);
        args.putString("errorInfo", error);
        return args;
    }

    private String getInfoMessage() {
        // A non-empty message passed in the arguments wins; only an empty or null one is derived
        // from errorType, and the derived text is stored back into errorInfo.
        if (TextUtils.isEmpty(errorInfo)) {
            try {
                // valueOf throws for a null or unknown name; the catch below swallows that and
                // errorInfo stays as it was, as it also does for a constant not listed in the
                // switch.
                NetworkException.NetExcep netExcep = NetworkException.NetExcep.valueOf(errorType);
                switch (netExcep) {
                    case identity_verify_too_many_times:
                        errorInfo = "当前帐号进行认证次数过于频繁，请明天再试";
                        break;
                    case inconsistent_identity_card_number_and_image:
                        errorInfo = "非本人进行认证";
                        break;
                    case inconsistent_identity_card_number_and_name:
                        errorInfo = "身份证信息不一致，请确认后重新进行认证";
                        break;
                    case only_admin_user_can_verify_identity:
                        errorInfo = "只有管理员才可以进行实名认证";
                        break;
                    case invalid_identity_image:
                        errorInfo = "请本人进行认证";
                        break;
                    case same_identity_card_number_verify_too_many_users:
                        errorInfo = "此身份证号码已绑定3个帐户，请更换身份证进行认证";
                        break;
                    case invalid_identity_card_number_from_service_provider:
                        errorInfo = "身份证号码无效，请确认后重新认证";
                        break;
                    case already_verified_successfully:
                        errorInfo = "当前帐号已实名认证成功";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return errorInfo;
    }

    private String getTitleMessage() {
        // Only the two too-many cases get the submit-failure title; every other listed constant,
        // an unlisted one, and a null or unparsable errorType all end with the same generic
        // failure title.
        try {
            NetworkException.NetExcep netExcep = NetworkException.NetExcep.valueOf(errorType);
            switch (netExcep) {
                case identity_verify_too_many_times:
                case same_identity_card_number_verify_too_many_users:
                    return "提交认证失败";
                case inconsistent_identity_card_number_and_image:
                case inconsistent_identity_card_number_and_name:
                case only_admin_user_can_verify_identity:
                case invalid_identity_card_number_from_service_provider:
                case already_verified_successfully:
                    return "认证失败";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "认证失败";
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's params are not resolved against any
        // container.
        View view = inflater.inflate(R.layout.fragment_realname_result, null);
        bindViews(view);
        return view;
    }

    void refreshUi() {
        statusImage.setImageResource(R.drawable.vector_realname_not_verify);
        statusTitle.setText(getTitleMessage());
        statusContent.setText(getInfoMessage());
        // Default label offers re-verification; it becomes the done text for the too-many-times
        // and already-verified errors.
        String text = "重新认证";
        NetworkException.NetExcep netExcep = null;
        try {
            netExcep = NetworkException.NetExcep.valueOf(errorType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // equals with a null netExcep is false, so an unparsable errorType takes the re-verify
        // branch.
        if (NetworkException.NetExcep.identity_verify_too_many_times.equals(netExcep) ||
                NetworkException.NetExcep.already_verified_successfully.equals(netExcep)) {
            text = getString(R.string.done);
            operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    getActivity().onBackPressed();
                }
            });
        } else {
            operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (activityCallback != null) {
                        // Replaces the container with a fresh verification page that slides in;
                        // without a callback the button just goes back.
                        activityCallback.showVerifyPage(true);
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
        operateButton.setText(text);
    }

    public void bindViews(View view) {
        statusImage = (ImageView) view.findViewById(R.id.iv_status);
        statusTitle = (TextView) view.findViewById(R.id.tv_status_title);
        statusContent = (TextView) view.findViewById(R.id.tv_status_content);
        operateButton = (Button) view.findViewById(R.id.btn_operate);

        // userInfo must already be set by onCreate before this runs, or reading the status fails.
        String status = userInfo.getEnterprise_admin_user_real_name_identity_status();
        if (IdentityStatus.success_to_verify.name().equals(status)) {
            showSuccessState();
        } else if (IdentityStatus.in_verification.name().equals(status)) {
            showReviewingState();
        } else {
            refreshUi();
        }
    }

    @Override
    protected String getPageTitle() {
        return RealNameResultFragment.class.getSimpleName();
    }

    void showSuccessState() {
        statusImage.setImageResource(R.drawable.vector_realname_verify_success);
        statusTitle.setText("认证成功");
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().onBackPressed();
            }
        });
        operateButton.setText(R.string.done);
        statusContent.setText("你提交的认证资料已通过审核");
    }

    void showReviewingState() {
        statusImage.setImageResource(R.drawable.vector_realname_verifying);
        statusTitle.setText("审核中");
        statusContent.setText("我们将在1~3个工作日内完成实名认证审核");
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().onBackPressed();
            }
        });
        operateButton.setText(R.string.done);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RealNameInterface) {
            activityCallback = (RealNameInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            verifyResult = bundle.getBoolean("result");
            errorType = bundle.getString("errorType");
            errorInfo = bundle.getString("errorInfo");
        }
        userInfo = SettingProvider.getContact(getActivity());
    }

    @Override
    public boolean handleBackPressed() {
        // Marks the activity result OK on every back press from this page, whatever the outcome,
        // before the normal handling.
        getActivity().setResult(Activity.RESULT_OK);
        return super.handleBackPressed();
    }
}
