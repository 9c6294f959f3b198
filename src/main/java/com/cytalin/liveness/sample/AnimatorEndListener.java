/*
 * When the watched animation ends, asks the activity that owns the given view to reset its views
 * and then start its next step. Start, cancel and repeat events do nothing.
 */
package com.cytalin.liveness.sample;

import android.animation.Animator;

class AnimatorEndListener implements Animator.AnimatorListener {
    final SampleStartActivity.AnimationView view;

    AnimatorEndListener(SampleStartActivity.AnimationView view) {
        this.view = view;
    }

    @Override public void onAnimationStart(Animator animator) {

    }

    @Override public void onAnimationEnd(Animator animator) {
        view.activity.resetViews();
        view.activity.startNextStep();
    }

    @Override public void onAnimationCancel(Animator animator) {

    }

    @Override public void onAnimationRepeat(Animator animator) {

    }
}
