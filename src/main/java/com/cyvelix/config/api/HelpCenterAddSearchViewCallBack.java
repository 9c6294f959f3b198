/*
 * Implementations receive the activity and an AddSearchViewCallBack instance.
 */
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * 宿主应用自己添加帮助中心的搜索框
 */
public interface HelpCenterAddSearchViewCallBack {
    void addSearchView(Activity activity, AddSearchViewCallBack callBack);
}
