/*
 * Shows the prompt and on-screen hint for the activity's current action and its progress, then
 * re-posts itself on the activity's static handler every 2.5 seconds.
 */
package com.allevex.faceid5sdk;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.FacialActionType;

class ActionPromptRunnable implements Runnable {
    final LivenessMainTestActivity activity;

    ActionPromptRunnable(LivenessMainTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.actionPrompt != null && activity.actionView != null) {
            activity.actionPrompt.prompt(activity, FacialActionType.a(activity.currentAction));
            activity.actionView.showAction(activity.currentAction, activity.actionProgress);
            // The loop ends only when the prompt or action view field is null, or when this
            // callback is removed from the handler.
            LivenessMainTestActivity.handler.postDelayed(this, 2500L);
        }
    }
}
