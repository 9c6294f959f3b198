/*
 * Base for custom frame layouts that name their layout and child views as strings. Construction
 * resolves the name from getLayoutName to a layout id, inflates that layout, attaches it as a
 * child, then runs the initViews, initListeners and initData hooks in that order. Subclasses then
 * look up views by name through findView.
 */
package com.cyvelix.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.cyvelix.view.widget.api.ResourceFinderAPI;

abstract class BaseFrameLayout extends FrameLayout implements View.OnClickListener {

    private ResourceFinderAPI resourceFinder;
    private View rootView;
    private String layoutName;

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the superclass constructor, so a subclass's own field initializers have
        // not run yet when its hooks are called.
        initLayout(context);
    }

    private void initLayout(Context context) {
        resourceFinder = new ResourceContact();
        layoutName = getLayoutName();
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(layoutName), null, false);
        addView(rootView);
        initViews();
        initListeners();
        initData();
    }

    protected int getLayoutId(String name) {
        return resourceFinder.getLayoutId(name);
    }

    protected int getViewId(String name) {
        return resourceFinder.getViewId(name);
    }


    /**
     * 初始化监听器。
     */
    protected void initListeners() {
    }

    protected <T extends View> T findView(String name) {
        int viewId = getViewId(name);
        if (viewId == 0) {
            // An id of 0 means the name did not resolve; failing here reports the layout and the
            // name instead of returning null.
            throw new IllegalArgumentException("布局" + layoutName + "中，Id名称为：" + name + "的组件不存在！\n请检查您的代码");
        }
        return rootView.findViewById(viewId);
    }

    protected abstract String getLayoutName();

    /**
     * 初始化控件。
     */
    protected void initViews() {

    }
    /**
     * 初始化数据。
     */
    protected void initData() {

    }

    protected void showToast(String content) {
        Toast toast = Toast.makeText(getContext(), content, Toast.LENGTH_SHORT);
        toast.show();
        // The toast is also passed to VdsAgent only when this class check matches.
        if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast(toast);
        }
    }
}
