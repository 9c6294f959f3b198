/*
 * On each animation frame, copies the animator's current value into the view's progress field and
 * requests a redraw, so the next draw uses the new progress.
 */
package com.cytalin.liveness.sample;

import android.animation.ValueAnimator;

class PreviewAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SampleStartActivity.AnimationView view;

    PreviewAnimUpdateListener(SampleStartActivity.AnimationView view) {
        this.view = view;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        view.animationProgress = (Float) valueAnimator.getAnimatedValue();
        view.invalidate();
    }
}
