package com.valvavia.cyvelix;

import android.view.View;

/**
 * 类描述: 我的反馈页面 (帮助中心右上角按钮打开); 反馈 (工单) 列表不在本 SDK 的这部分代码中, 页面只有标题栏
 */
public class LookFeedBackActivity extends BaseActivity {

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center";
    }

    @Override
    protected void initWidgets() {
        hideSearchBar();
        rightButton.setVisibility(View.GONE);
        setTitleText("我的反馈");
    }
}
