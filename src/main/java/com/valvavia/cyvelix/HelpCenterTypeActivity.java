/*
 * Shows a paged, pull-to-refresh list of help-center categories or documents, plus a search box.
 * With a non-empty "id" intent extra it loads that category's entries, otherwise the top-level
 * list. The presenter answers through onLoadTypes or onLoadDocuments, which set showDetails (what
 * a tap opens) and pass the results to updateList to merge on the UI thread. The shared page field
 * drives all of this: refresh resets it, each result sets it to nextPage, and the scroll handler
 * reads it to choose between fetching more and showing the end of the list.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;
import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.api.AddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterAddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterTopRightBtnCallBack;
import com.cyvelix.internet.presenter.contact.HelpCenterTypeContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypePresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.RefreshListView;
import com.cyvelix.view.RefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述: 文档分类列表页面
 */
@SuppressLint("NewApi")
public class HelpCenterTypeActivity extends BaseActivity implements View.OnClickListener, onScrollChange, onScrollState, HelpCenterTypeResponseAPI, OnRefreshListener {
    //列表控件
    RefreshListView listView;
    //数据Adapter
    HelpCenterAdapter adapter;
    // 数据
    List<HelpCenterItem> items = new ArrayList<>();
    //true 点击条目打开文档详情 false 点击条目打开子分类
    boolean showDetails = false;
    //分页
    int page = 1;
    //点击搜索显示提示框
    LinearLayout reminderLayout;
    //点击提示框后显示的内容框
    RelativeLayout contentLayout;
    //搜索内容删除按钮
    private ImageView deleteButton;
    //输入搜索框
    EditText searchEdit;
    //最后一个可见条目的位置
    private int lastVisible;
    // presenter
    private HelpCenterTypePresenter presenter;
    // 定时器
    private Timer timer;
    /**
     * 顶部搜索框父容器
     */
    private RelativeLayout searchContainer;
    /**
     * Read once in initData and may be null, so each use in this class checks it first.
     */
    private HelpCenterActivityUIConfig uiConfig;
    /**
     * 第三方自定添加搜索框
     */
    private HelpCenterAddSearchViewCallBack addSearchViewCallBack;

    @Override
    protected void initData() {
        super.initData();
        // Resizes the window when the soft keyboard opens for the search field, so the list
        // shrinks instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        uiConfig = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        presenter = new HelpCenterTypeContact(activity, this);

        if (null != uiConfig) {
            addSearchViewCallBack = uiConfig.getAddSearchViewCallBack();
        }
        applyUiConfig();
        // Schedules the delayed footer hiding in onScrollStateChanged; onDestroy cancels it.
        timer = new Timer();
        adapter = new HelpCenterAdapter(items, activity, uiConfig);
        listView.initFooter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HelpCenterTypeItemClick(this));
        listView.setOnRefreshListener(this);
        // The first load shows the loading indicator and asks for page 1 of the category or
        // top-level list.
        loadTypes(true);
    }

    /**
     * Posts to the UI thread so that items and the adapter change only there. A code of 0 merges
     * the list; any other code shows keyWord as a toast and leaves the items and page unchanged.
     */
    private void updateList(final int code, final String keyWord, final int nextPage, final List<HelpCenterItem> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                    if (code == 0) {
                        // A page of 1 or -100 replaces the items instead of appending. For
                        // example, after onRefresh sets page to 1, a result of 20 items replaces
                        // the old ones and page becomes nextPage.
                        if (page == 1 || page == -100) {
                            items.clear();
                        }
                        items.addAll(list);
                        page = nextPage;
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(keyWord);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Both branches request the current page with a page size of 100; only the category variant
     * passes the id.
     */
    private void loadTypes(boolean showLoading) {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            presenter.onTypePageLoaded(showLoading, "", getIntent().getStringExtra("id"), page, 100);
        } else {
            presenter.onTypeListLoaded(showLoading, "", page, 100);
        }
    }

    /**
     * Any exception from the config is printed and swallowed, so the screen still opens with
     * default title and search bar.
     */
    private void applyUiConfig() {
        try {
            if (null != uiConfig) {
                if (!uiConfig.isTitleVisible()) {
                    hideTitleBar();
                }
                if (!uiConfig.isSearchVisible()) {
                    hideSearchBar();
                } else {
                    if (!TextUtils.isEmpty(uiConfig.getTvSearchHint())) {
                        setSearchHint(uiConfig.getTvSearchHint());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        searchContainer = (RelativeLayout) findViewByName("kf5_search_layout_container");
        // Clears the container before adding either the caller's search view or the default one.
        searchContainer.removeAllViews();
        if (null != addSearchViewCallBack) {
            // When a custom search view is supplied, the default layout is not inflated, so
            // reminderLayout, contentLayout, searchEdit and deleteButton stay null.
            addSearchViewCallBack.addSearchView(activity, new AddSearchViewCallBack() {
            });
        } else {
            searchContainer.setBackgroundColor(getColorByName("kf5_user_search_bg"));
            int padding = getResources().getDimensionPixelSize(getDimenByName("kf5_dimen_8dp"));
            searchContainer.setPadding(padding, padding, padding, padding);
            View view = getLayoutInflater().inflate(getLayoutByName("kf5_help_center_search_layout"), null, false);
            searchContainer.addView(view);
            reminderLayout = (LinearLayout) findViewByName("kf5_serch_reminder_layout");
            reminderLayout.setOnClickListener(this);
            contentLayout = (RelativeLayout) findViewByName("kf5_search_layout_content");
            searchEdit = (EditText) findViewByName("kf5_search_content_edittext");
            searchEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Key code 66 is Enter; only text that is not blank after trimming is
                    // submitted. Returning false lets the EditText still handle the key.
                    if (keyCode == 66 && !TextUtils.isEmpty(searchEdit.getText()) && !TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        Utils.hideSoftInput(activity, searchEdit);
                        String key = searchEdit.getText().toString().trim();
                        // Collapses back to the reminder bar and empties the field after the
                        // search is sent.
                        reminderLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        searchTypes(key);
                        searchEdit.setText("");
                    }
                    return false;
                }
            });
            deleteButton = (ImageView) findViewByName("kf5_img_delete_content");
            deleteButton.setOnClickListener(this);
        }
        listView = (RefreshListView) findViewByName("kf5_help_center_listview");
        listView.setOnScrollState(this);
        listView.setOnScrollChange(this);
        // Title priority: the intent "title" extra if it is not null (even if empty), then a
        // non-empty config title, then the built-in default.
        setTitleText(!TextUtils.equals(getIntent().getStringExtra("title"), null) ? getIntent().getStringExtra("title") : null != uiConfig && !TextUtils.isEmpty(uiConfig.getTvTitleText()) ? uiConfig.getTvTitleText() : "文档分类");
    }

    /**
     * 搜索分类
     *
     * @param key key
     */
    final void searchTypes(String key) {
        listView.setRefresh(false);
        // Passes the trimmed keyword to the presenter; the results arrive through the same
        // callbacks as normal loads.
        presenter.onTypeLoaded(true, "", key);
    }

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center";
    }

    @Override
    protected void initWidgets() {
        initViews();
    }

    @Override
    public void onLoadDocuments(final int code, final String keyWord, final int nextPage, final List<HelpCenterItem> list) {
        // Document results make a tap open the details screen.
        showDetails = true;
        updateList(code, keyWord, nextPage, list);
    }

    @Override
    public void onLoadTypes(final int code, final String keyWord, final int nextPage, final List<HelpCenterItem> list) {
        // Category results make a tap open the child category screen.
        showDetails = false;
        updateList(code, keyWord, nextPage, list);
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes updateList replace the list, not append to it.
        page = 1;
        loadTypes(false);
    }

    @Override
    public void onLoadEnd() {
        // Ends the pull-to-refresh state and the loading dialog on the UI thread after a request
        // finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                dismissLoading();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // A top-right callback from the config replaces the default action of opening
        // LookFeedBackActivity.
        if (view == rightButton) {
            Intent intent = new Intent();
            if (null != uiConfig) {
                HelpCenterTopRightBtnCallBack callBack = uiConfig.getTopRightBtnCallBack();
                if (null != callBack) {
                    callBack.onTopRightBtnClick(activity);
                } else {
                    intent.setClass(activity, LookFeedBackActivity.class);
                    startActivity(intent);
                }
            } else {
                intent.setClass(activity, LookFeedBackActivity.class);
                startActivity(intent);
            }
        } else if (view == reminderLayout) {
            // Tapping the reminder bar swaps in the edit box, focuses it and opens the keyboard.
            reminderLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            //开启系统键盘
            Utils.showSoftInput(activity, searchEdit);
        } else if (view == deleteButton) {
            searchEdit.setText("");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Utils.hideSoftInput(activity, searchEdit);
        // Fires only when scrolling stops with the footer in view, where lastVisible equals
        // items.size(). For example, 20 items with firstVisible 15 and visibleCount 7 give 15 + 7
        // - 2 = 20.
        if (lastVisible == items.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // A page of 1 or -100 requests nothing further: the footer shows the no-more-data
            // state and is hidden one second later on the UI thread.
            if (page == -100 || page == 1) {
                listView.showNoMoreData();
                if (null != timer) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listView.hideFooter();
                                }
                            });
                        }
                    }, 1000);
                }
            } else {
                // Otherwise it asks for the page stored from the last nextPage, and updateList
                // appends that result.
                listView.showLoadingMore();
                loadTypes(false);
            }
        }
    }

    @Override
    public void onScrollChanged(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // Subtracts one for the last visible position and one for the header at position 0. This
        // turns the footer position into the item count, matching the check in
        // onScrollStateChanged.
        lastVisible = firstVisible + visibleCount - 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending footer-hide task. Nulling the field makes
        // onScrollStateChanged skip scheduling after destroy.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }
}
