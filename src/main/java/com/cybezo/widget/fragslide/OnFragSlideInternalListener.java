/*
 * Exit and enter each get start, finishing and end callbacks, and onSlideProgress reports the
 * previous and current fragment with a progress value.
 */
package com.cybezo.widget.fragslide;

import android.support.v4.app.Fragment;

/**
 * {@link FragSlideDragHelper} 报告给 {@link FragSlideContainerView} 的拖动阶段
 */
interface OnFragSlideInternalListener {
    void onExitStart();

    void onExitFinishing();

    void onExitEnd();

    void onEnterStart();

    void onEnterFinishing(boolean enter);

    void onEnterEnd(boolean enter);

    void onSlideProgress(Fragment prev, Fragment cur, int progress);
}
