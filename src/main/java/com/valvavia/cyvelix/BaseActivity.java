/*
 * Base class for the SDK's screens. onCreate initialises ResourceIDFinder and inflates the layout
 * whose name the subclass gives. It then wires the title bar's return and right buttons and calls
 * initWidgets followed by initData. Views, layouts, dimensions and colours are all looked up by
 * resource name through ResourceIDFinder. A single progress dialog is kept for loading prompts.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvelix.utils.ResourceIDFinder;

/**
 * SDK 界面的基类: 按名称加载布局和资源, 标题栏 (返回, 标题, 右上角按钮) 和加载提示
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected BaseActivity activity;
    protected TextView rightButton;
    private View returnButton;
    private TextView titleView;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets subclasses and their anonymous callbacks pass this activity where a Context is
        // needed.
        activity = this;
        // Must come before the first by-name lookup, because every resource id below is resolved
        // through ResourceIDFinder.
        ResourceIDFinder.init(this);
        setContentView(getLayoutByName(getLayoutName()));
        // Every layout used by a subclass needs views with these three names, because the results
        // are used without null checks.
        returnButton = findViewByName("kf5_return_img");
        returnButton.setOnClickListener(this);
        titleView = (TextView) findViewByName("kf5_title");
        rightButton = (TextView) findViewByName("kf5_right_text_view");
        rightButton.setOnClickListener(this);
        // Called after the title bar is wired, so subclasses can change the title and right
        // button; widgets are set up before data loading starts.
        initWidgets();
        initData();
    }

    protected abstract String getLayoutName();

    protected void initWidgets() {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        // Only the return button is handled here; a subclass that overrides onClick must call
        // super to keep back navigation working.
        if (view == returnButton) {
            finish();
        }
    }

    protected View findViewByName(String name) {
        return findViewById(ResourceIDFinder.getViewId(name));
    }

    protected int getLayoutByName(String name) {
        return ResourceIDFinder.getLayoutId(name);
    }

    protected int getDimenByName(String name) {
        return ResourceIDFinder.getResourceId(name, "dimen");
    }

    protected int getColorByName(String name) {
        return getResources().getColor(ResourceIDFinder.getResourceId(name, "color"));
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected void hideTitleBar() {
        findViewByName("kf5_title_bar").setVisibility(View.GONE);
    }

    protected void hideSearchBar() {
        findViewByName("kf5_search_layout_container").setVisibility(View.GONE);
    }

    protected void setSearchHint(String hint) {
        ((EditText) findViewByName("kf5_search_content_edittext")).setHint(hint);
    }

    public void showLoading(String text) {
        // Shows a new dialog only when none is showing, so repeated calls do not stack dialogs.
        // Empty or null text uses the default message.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.show(this, null, TextUtils.isEmpty(text) ? "加载中..." : text);
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
