/*
 * Runs on a Timer thread and does nothing but post a UiResetRunnable to the activity's UI thread,
 * because views may be touched only there.
 */
package com.allevex.faceid5sdk;

import java.util.TimerTask;

class UiResetTimerTask extends TimerTask {
    final SampleIdcardCaptorMainActivity activity;

    UiResetTimerTask(SampleIdcardCaptorMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new UiResetRunnable(this));
    }
}
