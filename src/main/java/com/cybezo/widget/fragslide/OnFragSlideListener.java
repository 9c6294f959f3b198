package com.cybezo.widget.fragslide;

import android.support.v4.app.Fragment;

/**
 * Fragment 栈的滑动切换过程
 */
public interface OnFragSlideListener {
    void onSlideStart();

    /**
     * @param scrollPercent 0~100，newPage 滑入的程度
     */
    void onPageChanged(Fragment oldPage, Fragment newPage, int scrollPercent);

    /**
     * @param isForwardDirection true 为新页面进入，false 为当前页面退出
     */
    void onSlideFinished(boolean isForwardDirection);

    /** 滑动或切换动画完全结束 */
    void onSlideCompleted();

    /** 滑动放弃，回到原位 */
    void onSlideReset();
}
