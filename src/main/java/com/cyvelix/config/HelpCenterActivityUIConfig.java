/*
 * Styling and hooks for the help-center screen, readable through getters only. The title and
 * search bar are visible by default. The hint, the title text and both callbacks start as null, so
 * callers must handle null for each of them.
 */
package com.cyvelix.config;

import com.cyvelix.config.api.HelpCenterAddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterTopRightBtnCallBack;

/**
 * 帮助中心界面配置
 */
public class HelpCenterActivityUIConfig {
    private boolean titleVisible = true;
    private boolean searchVisible = true;
    private String tvSearchHint;
    private String tvTitleText;
    private HelpCenterAddSearchViewCallBack addSearchViewCallBack;
    private HelpCenterTopRightBtnCallBack topRightBtnCallBack;

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public boolean isSearchVisible() {
        return searchVisible;
    }

    public String getTvSearchHint() {
        return tvSearchHint;
    }

    public String getTvTitleText() {
        return tvTitleText;
    }

    public HelpCenterAddSearchViewCallBack getAddSearchViewCallBack() {
        return addSearchViewCallBack;
    }

    public HelpCenterTopRightBtnCallBack getTopRightBtnCallBack() {
        return topRightBtnCallBack;
    }
}
