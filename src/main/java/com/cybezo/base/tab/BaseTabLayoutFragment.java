/*
 * Builds a fragment whose view holds a CustomTabLayout above a page container and hands tab
 * switching to a TabLayoutManager. createView inflates the layout, and initTabLayout sizes the tab
 * bar and creates the manager. setupTabs then has the subclass register tabs through addTab in
 * initTabInfos, after which the manager builds the tab views with the child fragment manager. The
 * fragment also exposes the manager through TabManageInterface, so static helpers in
 * TabLayoutManager can reach it from nested page fragments.
 */
package com.cybezo.base.tab;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabLayoutFragment extends BaseFragment implements TabManageInterface, CustomTabLayout.OnTabSelectedListener {
    private TabLayoutManager tabLayoutManager;
    CustomTabLayout tabLayout;


    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tablayout_container_view, null);
        initTabLayout(view);
        return view;
    }

    protected void initTabLayout(View tabContainer) {
        tabLayout = (CustomTabLayout) tabContainer.findViewById(R.id.tab_layout);
        // The bar's height comes from getTabLayoutHeight, so subclasses can override it;
        // MATCH_PARENT width is used only when the inflated view has no params yet.
        ViewGroup.LayoutParams lp = tabLayout.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getTabLayoutHeight());
        } else {
            lp.height = getTabLayoutHeight();
        }
        tabLayout.setLayoutParams(lp);
        // Page fragments go into the view with id tab_container, and the manager must exist before
        // setupTabs, since addTab forwards to it.
        tabLayoutManager = new TabLayoutManager(getActivity(), tabLayout, R.id.tab_container);
        tabLayoutManager.addTabSelectedListener(this);
        tabContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupTabs();
    }

    /**
     * Subclasses register their tabs here through addTab, and the order of the calls becomes the
     * tab order.
     */
    protected abstract void initTabInfos();

    @Override
    public void onTabUnselected(CustomTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {

    }

    /**
     * Tag of the tab selected first; null or empty makes the manager select the first registered
     * tab.
     */
    public String getTabTag() {
        return null;
    }

    /**
     * 初始化tab
     */
    protected void setupTabs() {
        initTabInfos();
        tabLayoutManager.setup(getChildFragmentManager(), getTabTag());
    }

    /**
     * 添加一个tab项
     *
     * @param title    tab 标题
     * @param tag      唯一tag 如果有默认选中项，用于选中
     * @param clazz    fragment类
     * @param bundle   fragment 参数
     */
    public void addTab(String title, @NonNull String tag, Class<? extends BaseFragment> clazz, Bundle bundle) {
        // Works only once initTabLayout has created the manager, so call it from initTabInfos or
        // later.
        tabLayoutManager.addTab(title, tag, clazz, bundle);
    }

    protected void addTab(String title, @NonNull String tag, Class<? extends BaseFragment> clazz, Bundle bundle, boolean attached) {
        tabLayoutManager.addTab(title, tag, clazz, bundle, attached);
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    /**
     * Lets subclasses show or hide the tab layout.
     */
    protected void setTabLayoutVisible(boolean visible) {
        if (tabLayout != null) {
            tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getTabLayoutHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.item_tab_layout_title_height);
    }

    public CustomTabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, onResume skips the refresh and getTabFragments returns an empty list.
        tabLayoutManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabLayoutManager != null) {
            // Refreshes tab titles from pages that implement TabPageInterface.
            tabLayoutManager.refresh();
        }
    }

    public List<Fragment> getTabFragments() {
        if (tabLayoutManager != null) {
            return tabLayoutManager.getAddedFragments();
        } else {
            return new ArrayList<>();
        }
    }
}
