/*
 * Click listener for the video preview container: each tap is first passed to VdsAgent, then
 * forwarded to the fragment's page-tap listener.
 */
package com.cybezo.decoder.mediaContainer;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class VideoPreviewFragment$1 implements View.OnClickListener {
    final VideoPreviewFragment fragment;

    VideoPreviewFragment$1(VideoPreviewFragment videoPreviewFragment) {
        this.fragment = videoPreviewFragment;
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
