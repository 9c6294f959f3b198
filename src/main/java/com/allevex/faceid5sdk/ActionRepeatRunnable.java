/*
 * Plays a fixed prompt and the default action hint, then re-posts itself on the activity's static
 * handler every 2.5 seconds until the prompt or action view field is null.
 */
package com.allevex.faceid5sdk;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FacialActionType;

class ActionRepeatRunnable implements Runnable {
    final LivenessMainTestActivity activity;
    ActionRepeatRunnable(LivenessMainTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.actionPrompt != null && activity.actionView != null) {
            activity.actionPrompt.prompt(activity, FacialActionType.a(50));
            activity.actionView.showDefaultAction();
            LivenessMainTestActivity.handler.postDelayed(this, 2500L);
        }
    }
}
