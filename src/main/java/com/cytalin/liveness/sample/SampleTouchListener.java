/*
 * Turns a finger lift into playing the activity's animation at the raw screen point, then turns
 * touch off through the activity.
 */
package com.cytalin.liveness.sample;

import android.view.MotionEvent;
import android.view.View;

/**
 * On touch release, starts the activity's animation from the touch point.
 */
class SampleTouchListener implements View.OnTouchListener {
  final SampleStartActivity activity;

  SampleTouchListener(SampleStartActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        float mX = event.getRawX();
          float bX = activity.anchorView.getX();
          float mY = event.getRawY();
          float bY = activity.anchorView.getY();
          float h = activity.anchorView.getHeight();
          // The third argument is 0.6 of the anchor view's height, so a 50-pixel-tall anchor
          // passes 30.0.
          activity.playAnimation(mX, mY, h * 0.6f, 300L);
          activity.setTouchEnabled( false);

        break;
      default:break;
        }
    // Returning false leaves the event unconsumed, so the view's other handlers still receive it.
    return false;
  }
}
