/*
 * Click listener for the audio preview container: each tap is first passed to VdsAgent, then
 * forwarded to the fragment's page-tap listener.
 */
package com.cybezo.decoder.mediaContainer;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class AudioPreviewFragment$1 implements View.OnClickListener {
    final AudioPreviewFragment fragment;

    AudioPreviewFragment$1(AudioPreviewFragment audioPreviewFragment) {
        this.fragment = audioPreviewFragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With no listener set, the tap goes only to VdsAgent.
        if (this.fragment.touchPageListener != null) {
            this.fragment.touchPageListener.onPageTap(v);
        }
    }
}
