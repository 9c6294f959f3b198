/*
 * Collects a name and ID number. On the operate button, it sends them with the face image string
 * from the arguments. Submitting shows a non-cancelable loading dialog and calls verifyIdentity.
 * On success it chains into getAccountInfo, so the dialog stays up across both requests and
 * whichever callback ends the chain dismisses it. The fetched UserInfo is cached in AppDataCache
 * before the host, which must implement RealNameInterface, shows the result page. A
 * NetworkException from verification becomes a failed result carrying its type and message. Other
 * errors go to handleException.
 */
package com.cybezo.service.security.realname;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cybezo.api.UserApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.R;

/**
 * 实名认证最后一步：填写姓名与身份证号，连同人脸照片提交，显示认证结果
 */
public class RealNameVerifyIDCardFragment extends BaseFragment {
    /**
     * Argument key for the face image. createArguments writes it and submit reads it, so the
     * fragment must be created with that bundle.
     */
    private static final String KEY_FACE_IMAGE = "face_image";

    public static Bundle createArguments(String faceImage) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FACE_IMAGE, faceImage);
        return bundle;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realname_verify_idcard, null);
        final EditText nameView = (EditText) view.findViewById(R.id.et_name);
        final EditText numberView = (EditText) view.findViewById(R.id.et_id_number);
        view.findViewById(R.id.btn_operate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameView.getText().toString().trim();
                String number = numberView.getText().toString().trim();
                // Both fields must be non-empty after trimming; otherwise the tap does nothing and
                // shows no message.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
                    submit(name, number);
                }
            }
        });
        return view;
    }

    final void submit(String name, String number) {
        LoadingBuilder.builder().setContent(getString(R.string.loading)).setCancelable(false).build().show(getSupportFragmentManager());
        // getArguments() must hold the bundle from createArguments; with no arguments this line
        // throws.
        NetEngine.request(UserApi.verifyIdentity(name, number, getArguments().getString(KEY_FACE_IMAGE)))
                .enqueue(new NetCallBack<DataTypes.UserIdentityResponse>() {
                    @Override
                    public void onSuccess(DataTypes.UserIdentityResponse response) {
                        // The loading dialog stays open here; showVerifiedAccount dismisses it
                        // once the account request finishes.
                        showVerifiedAccount();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        // Only a NetworkException opens the result page; the enum name of its type
                        // becomes errorType.
                        if (e instanceof NetworkException) {
                            NetworkException exception = (NetworkException) e;
                            ((RealNameInterface) getActivity()).showResult(false, exception.getExceptionType().name(), exception.getMessage());
                        } else {
                            handleException(e);
                        }
                    }
                });
    }

    /**
     * 认证状态在账号信息中，取回后再显示结果页
     */
    final void showVerifiedAccount() {
        NetEngine.request(UserApi.getAccountInfo()).enqueue(new NetCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LoadingBuilder.dismiss(getSupportFragmentManager());
                // The cache is updated before the result page is shown, so later reads see the new
                // identity status.
                AppDataCache.setUserInfo(userInfo);
                ((RealNameInterface) getActivity()).showResult(true, "", "");
            }

            @Override
            public void onFailure(Exception e) {
                LoadingBuilder.dismiss(getSupportFragmentManager());
                // At this point verification has already succeeded, but a failed account fetch
                // goes to handleException and no result page appears.
                handleException(e);
            }
        });
    }

    @Override
    protected String getPageTitle() {
        return RealNameVerifyIDCardFragment.class.getSimpleName();
    }
}
