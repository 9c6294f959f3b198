/*
 * Base fragment for the scan pages: it offers a back-press hook that subclasses override,
 * returning true when they consumed the event, and forwards hidden-state, pause, resume and
 * visibility-hint changes to VdsAgent after each superclass call.
 */
package com.cybezo.cv.fragment;

import android.support.v4.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class BaseScanFragment extends Fragment {

    /**
     * 处理后退事件，返回true则表示处理成功
     */
    public boolean handleBackPress() {
        // By default nothing is consumed, so the back press is left to the caller.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
    }
}
