/*
 * Animates a view's height. On each frame it writes the animator's current value into the view's
 * layout params and sets them again so the view is laid out anew. The animator must give Integer
 * values, as ValueAnimator.ofInt does, or the cast fails.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class ExpandPathViewClosure4 implements ValueAnimator.AnimatorUpdateListener {
    final ExpandPathView pathView;
    final View view;

    ExpandPathViewClosure4(ExpandPathView pathView, View view) {
        this.pathView = pathView;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        view.setLayoutParams(params);
    }
}
