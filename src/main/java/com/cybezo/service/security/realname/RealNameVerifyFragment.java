/*
 * Runs a three-step real-name check (agreement, face, ID card) inside one container by swapping
 * child fragments, and mirrors the position in a bar of three ProgressItemHolder rows. createView
 * builds the bar and then opens the agreement step. showFacePage and showIdCardPage move forward
 * with a slide animation, and the ID-card step receives the face id through its arguments. Each
 * show method marks earlier steps done, its own step current and later steps pending. A back press
 * goes to the child page first and only cancels the activity when the child does not consume it.
 */
package com.cybezo.service.security.realname;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.service.R;
import com.cybezo.widget.ScreenParams;

public class RealNameVerifyFragment extends BaseFragment {
    private RealNameVerifyFragment$ProgressItemHolder progressAgreement;
    private RealNameVerifyFragment$ProgressItemHolder progressFace;
    private RealNameVerifyFragment$ProgressItemHolder progressIdCard;

    /**
     * Must run before any show method, because each of them dereferences all three holders.
     */
    private void initProgressViews(View view) {
        progressAgreement = new RealNameVerifyFragment$ProgressItemHolder(this, view.findViewById(R.id.progress_0), "同意协议", 1);
        progressFace = new RealNameVerifyFragment$ProgressItemHolder(this, view.findViewById(R.id.progress_1), "人脸验证", 2);
        progressIdCard = new RealNameVerifyFragment$ProgressItemHolder(this, view.findViewById(R.id.progress_2), "身份证验证", 3);
        View dividerView = view.findViewById(R.id.progress_divider);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
        // When the divider has no parameters yet, new ones are made at full width and the
        // line-height dimension.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.real_name_progress_name_line));
        }
        // Three steps share the width, so the divider runs from the centre of the first step to the centre of the last
        layoutParams.leftMargin = layoutParams.rightMargin = (new ScreenParams(this).getWidth() - getResources().getDimensionPixelOffset(R.dimen.real_name_progress_container_margin) * 2) / 6;
        // For example, a 1080 px screen with a 30 px container margin gives (1080 − 60) / 6 = 170
        // px of margin on each side.
        dividerView.setLayoutParams(layoutParams);
    }

    @Override
    public View createView(@NonNull LayoutInflater layoutInflater, Bundle bundle) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container here.
        View view = layoutInflater.inflate(R.layout.fragment_real_name_verify, null);
        initProgressViews(view);
        showAgreementPage();
        return view;
    }

    void showAgreementPage() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The first step replaces whatever the container holds, without the slide animation that
        // later steps use.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.verify_container, new RealNameVerifyAgreementFragment());
        transaction.commit();
        progressAgreement.showCurrent();
        progressFace.showPending();
        progressIdCard.showPending();
    }

    /**
     * The face id from the previous step reaches the ID-card page only through this arguments
     * bundle.
     */
    void showIdCardPage(String faceId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        RealNameVerifyIDCardFragment fragment = new RealNameVerifyIDCardFragment();
        Bundle bundle = RealNameVerifyIDCardFragment.createArguments(faceId);
        fragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        transaction.replace(R.id.verify_container, fragment);
        transaction.commit();
        progressAgreement.showDone();
        progressFace.showDone();
        progressIdCard.showCurrent();
    }

    @Override
    protected String getPageTitle() {
        return RealNameVerifyFragment.class.getSimpleName();
    }

    /**
     * Second step, reached after the agreement, so the agreement row is marked done.
     */
    void showFacePage() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        transaction.replace(R.id.verify_container, new RealNameVerifyFaceFragment());
        transaction.commit();
        progressAgreement.showDone();
        progressFace.showCurrent();
        progressIdCard.showPending();
    }

    @Override
    public boolean handleBackPressed() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.verify_container);
        // Falls through when there is no child page, the child is not a BaseFragment, or it
        // declines the press. The result is set to cancelled first, so the caller sees the flow
        // abandoned.
        if (fragment == null || !(fragment instanceof BaseFragment) || !((BaseFragment) fragment).handleBackPressed()) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            return super.handleBackPressed();
        }
        // The child consumed the press, so this fragment stays open.
        return true;
    }
}
