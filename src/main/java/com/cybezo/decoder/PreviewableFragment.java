/*
 * Base Fragment that keeps the preview state shared by subclasses: the two listeners, a ready flag
 * and the last PreviewParams applied. Subclasses read touchPageListener and previewParams directly
 * and override getPreviewType and applyPreviewParams. Each lifecycle and visibility callback calls
 * super first and then reports the same event to VdsAgent.
 */
package com.cybezo.decoder;

import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 所有预览FRAGMENT的基类
 */
@Instrumented
public abstract class PreviewableFragment extends Fragment implements Previewable {
    public OnTouchPageListener touchPageListener;

    public OnPreviewStateListener previewStateListener;

    /**
     * Volatile so that a value stored by setReady on one thread is seen by isReady on another.
     */
    private volatile boolean ready = false;

    protected PreviewParams previewParams;

    @Override
    public int getPreviewType() {
        // The default type is 1; ImageDecoderFragment overrides it with 0.
        return 1;
    }

    @Override
    public void setPreviewStateListener(OnPreviewStateListener listener) {
        this.previewStateListener = listener;
    }

    @Override
    public void setTouchPageListener(OnTouchPageListener listener) {
        this.touchPageListener = listener;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Subclasses must call super so that getPreviewParams and getTitle see the new params.
     * Returning true here means the params were taken.
     */
    @CallSuper
    @Override
    public boolean applyPreviewParams(PreviewParams params) {
        this.previewParams = params;
        return true;
    }

    @Override
    public PreviewParams getPreviewParams() {
        return previewParams;
    }

    public String getTitle() {
        return previewParams.getTitle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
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
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public boolean isReady() {
        return ready;
    }
}
