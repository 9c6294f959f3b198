/*
 * First page of the real-name flow. It inflates the agreement layout and gives the operate button
 * an AgreementFaceClickListener that holds this fragment.
 */
package com.cybezo.service.security.realname;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.service.R;

/**
 * 实名认证第一步：阅读并同意协议，进入人脸验证
 */
public class RealNameVerifyAgreementFragment extends BaseFragment {

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realname_verify_agreement, null);
        // The listener receives the fragment itself, not the activity.
        view.findViewById(R.id.btn_operate).setOnClickListener(new AgreementFaceClickListener(this));
        return view;
    }

    @Override
    protected String getPageTitle() {
        // The page title is the class's simple name, not text shown to the user.
        return RealNameVerifyAgreementFragment.class.getSimpleName();
    }
}
