/*
 * Restores the capture screen on the UI thread by clearing the capturing flag, showing the capture
 * layout and hiding the processing layout and animation. It also cancels any pending capture task.
 */
package com.allevex.faceid5sdk;

class UiResetRunnable implements Runnable {
    final UiResetTimerTask owner;

    UiResetRunnable(UiResetTimerTask ref) {
        owner = ref;
    }

    @Override
    public void run() {
        synchronized (owner.activity.isCapturing) {
            owner.activity.isCapturing = false;
            // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so hidden views keep their
            // layout space.
            owner.activity.captureLayout.setVisibility(0);
            owner.activity.processingLayout.setVisibility(4);
            owner.activity.animationView.setAnimation(null);
            owner.activity.animationView.setVisibility(4);
            if (owner.activity.captureTask != null) {
                owner.activity.captureTask.cancel();
                owner.activity.captureTask = null;
                return;
            }
            return;
        }
    }
}
