/*
 * Click listener on the player's control-bar overlay: a tap calls toggleMediaController only while
 * the controller exists and is showing and the video view exists; otherwise the tap is ignored.
 */
package com.cybezo.decoder.mediaContainer;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class MediaFragment$1 implements View.OnClickListener {
    final MediaFragment fragment;

    MediaFragment$1(MediaFragment mediaFragment) {
        this.fragment = mediaFragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (this.fragment.mediaController != null && this.fragment.mediaController.isControllerShowing() && this.fragment.videoView != null) {
            this.fragment.videoView.toggleMediaController();
        }
    }
}
