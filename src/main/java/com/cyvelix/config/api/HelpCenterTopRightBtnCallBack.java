/*
 * Receives the activity whose top-right button was clicked, for handling by the host.
 */
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * 帮助中心右上角按钮的点击
 */
public interface HelpCenterTopRightBtnCallBack {
    void onTopRightBtnClick(Activity activity);
}
