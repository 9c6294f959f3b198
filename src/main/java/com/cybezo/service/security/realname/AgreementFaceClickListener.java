/*
 * Opens the face-verification step when tapped: the click is first reported to VdsAgent, then the
 * agreement fragment's parent, if it is a RealNameVerifyFragment, is asked to show its face page.
 */
package com.cybezo.service.security.realname;

import android.support.v4.app.Fragment;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class AgreementFaceClickListener implements View.OnClickListener {
    final RealNameVerifyAgreementFragment fragment;

    AgreementFaceClickListener(RealNameVerifyAgreementFragment realNameVerifyAgreementFragment) {
        fragment = realNameVerifyAgreementFragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Fragment parentFragment = fragment.getParentFragment();
        if ((parentFragment != null) && (parentFragment instanceof RealNameVerifyFragment)) {
            ((RealNameVerifyFragment) parentFragment).showFacePage();
        }
    }
}
