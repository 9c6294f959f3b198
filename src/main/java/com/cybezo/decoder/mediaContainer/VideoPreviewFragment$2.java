/*
 * Click listener for the video preview's play button: after passing the click to VdsAgent, it asks
 * the fragment to open the full-screen MediaActivity.
 */
package com.cybezo.decoder.mediaContainer;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class VideoPreviewFragment$2 implements View.OnClickListener {
    final VideoPreviewFragment fragment;

    VideoPreviewFragment$2(VideoPreviewFragment videoPreviewFragment) {
        this.fragment = videoPreviewFragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.fragment.openMediaActivity();
    }
}
