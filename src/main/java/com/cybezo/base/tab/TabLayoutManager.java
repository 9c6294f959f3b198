/*
 * Keeps an ordered list of TabInfo entries in step with the tabs of a CustomTabLayout, and swaps
 * page fragments inside one container when a tab is selected or reselected. setup builds the tab
 * views and stores the FragmentManager, so every method that looks up fragments needs setup to
 * have run first. Each page fragment is tagged with its tab's tag, which is how the manager finds,
 * hides, detaches and removes pages. Static helpers walk from any fragment up through its parents
 * to the activity to find the owning manager, so nested pages can select, query or remove tabs.
 */
package com.cybezo.base.tab;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.AppDebug;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutManager implements CustomTabLayout.OnTabSelectedListener {
    private static final String TAG = TabLayoutManager.class.getSimpleName();
    /**
     * Positions here match tab positions in tabLayout, and updateTabTexts, getCurrentTabInfo and
     * removeTab rely on that.
     */
    private final ArrayList<TabInfo> tabInfos = new ArrayList<>();
    private final CustomTabLayout tabLayout;
    private int containerId;
    private Context context;
    private FragmentManager fragmentManager;

    /**
     * Climbs the parent chain until it meets a fragment in the list. For example, a fragment
     * nested inside a tab page resolves to that page, and a fragment outside every page gives
     * null.
     */
    private Fragment findAddedFragment(List<Fragment> fragments, Fragment searchFragment) {
        if (fragments.contains(searchFragment)) {
            return searchFragment;
        } else {
            Fragment tempParent = searchFragment.getParentFragment();
            if (tempParent != null) {
                return findAddedFragment(fragments, tempParent);
            }
        }
        return null;
    }

    public static void removeTab(Fragment fragment, String tabTag) {
        if (fragment != null) {
            TabLayoutManager tabLayoutManager = findTabLayoutManager(fragment);
            if (tabLayoutManager != null) {
                tabLayoutManager.removeTab(tabTag);
            }
        }
    }

    public static void setSelectedFragment(Fragment fragment, boolean refreshTabText) {
        if (fragment != null) {
            TabLayoutManager tabLayoutManager = findTabLayoutManager(fragment);
            if (tabLayoutManager != null) {
                // Passing null makes restoreSelection only refresh titles; passing the fragment
                // also selects the tab whose page contains it.
                tabLayoutManager.restoreSelection(refreshTabText ? fragment : null);
            }
        }
    }

    public static boolean isTabSelected(Fragment fragment) {
        if (fragment != null) {
            TabLayoutManager tabLayoutManager = findTabLayoutManager(fragment);
            if (tabLayoutManager != null) {
                // True when the selected tab's tag equals the fragment's own tag, so a fragment
                // nested inside a page gives false.
                return tabLayoutManager.getCurrentTabInfo().tag.equals(fragment.getTag());
            }
        }

        return false;
    }


    private void restoreSelection(Fragment fragment) {
        updateTabTexts();
        if (fragment != null) {
            List<Fragment> added = getAddedFragments();
            if (!added.isEmpty()) {
                Fragment result = findAddedFragment(added, fragment);
                if (result != null) {
                    selectTab(result.getTag());
                }
            }
        }
    }

    public static void selectTab(Fragment fragment, String tabTag) {
        if (fragment != null) {
            TabLayoutManager tabLayoutManager = findTabLayoutManager(fragment);
            if (tabLayoutManager != null) {
                tabLayoutManager.selectTab(tabTag);
            }
        }
    }

    // Looks for the manager on the fragment itself, then its parents, then its activity.
    private static TabLayoutManager findTabLayoutManager(Fragment fragment) {
        TabManageInterface manager = null;
        Fragment tempFragment = fragment;
        // A fragment that implements TabManageInterface ends the search even if its
        // getTabLayoutManager returns null; parents are then not tried.
        if (tempFragment instanceof TabManageInterface) {
            manager = (TabManageInterface) tempFragment;
        } else {
            Fragment tempParent = fragment.getParentFragment();
            if (tempParent != null) {
                return findTabLayoutManager(tempParent);
            } else {
                Activity activity = fragment.getActivity();
                if (activity != null && activity instanceof TabManageInterface) {
                    manager = (TabManageInterface) activity;
                }
            }
        }
        return manager != null && manager.getTabLayoutManager() != null ? manager.getTabLayoutManager() : null;
    }

    /**
     * Tab i is paired with tabInfos entry i. Only added pages that implement TabPageInterface
     * change their tab's text, and all other tabs keep their current title.
     */
    private void updateTabTexts() {
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo info = tabInfos.get(i);
            if (info != null) {
                Fragment fragment = this.fragmentManager.findFragmentByTag(info.tag);
                if (fragment != null && fragment.isAdded()) {
                    if (fragment instanceof TabPageInterface) {
                        CustomTabLayout.Tab tab = tabLayout.getTabAt(i);
                        if (tab != null) {
                            tab.setText(((TabPageInterface) fragment).getPageTitle2());
                        }
                    }
                }
            }
        }
    }

    // Shows the fragment of the given tab; the others are hidden if marked attached, else detached.
    private void showTabFragment(CustomTabLayout.Tab tab) {
        FragmentTransaction tr = fragmentManager.beginTransaction();
        for (TabInfo t : tabInfos) {
            Fragment f = this.fragmentManager.findFragmentByTag(t.tag);
            // Every tab except the target is handled here. Entries still marked attached are
            // created or reattached and then hidden, so they stay in the container, while the rest
            // are detached.
            if (!t.tag.equals(tab.getTag())) {
                if (t.attached) {
                    if (f == null) {
                        f = Fragment.instantiate(context, t.clazz.getName(), t.args);
                        tr.add(containerId, f, t.tag);
                    } else {
                        if (f.isDetached()) {
                            tr.attach(f);
                        }
                    }
                    tr.hide(f);
                } else {
                    if (f != null) {
                        if (!f.isDetached()) {
                            tr.detach(f);
                        }
                    }
                }
            }
            // Clears the flag for every entry, the selected one included, so pre-loading as hidden
            // happens only on the first switch after a tab is added.
            t.attached = false;
        }

        for (TabInfo t : tabInfos) {
            Fragment f = this.fragmentManager.findFragmentByTag(t.tag);
            if (t.tag.equals(tab.getTag())) {
                if (f == null) {
                    f = Fragment.instantiate(context, t.clazz.getName(), t.args);
                    tr.add(containerId, f, t.tag);
                } else {
                    if (f.isDetached()) {
                        tr.attach(f);
                    }
                    if (f.isHidden()) {
                        tr.show(f);
                    }
                }
                // Only the first entry carrying the target tag is shown.
                break;
            }
        }

        // All adds, attaches, hides and shows go through one transaction committed synchronously.
        // As a result, findFragmentByTag sees the outcome right away, for example in the
        // updateTabTexts call that follows.
        tr.commitNowAllowingStateLoss();
    }

    public TabLayoutManager(Context context, @NonNull CustomTabLayout customTabLayout, int containerId) {
        this.context = context;
        this.tabLayout = customTabLayout;
        this.containerId = containerId;
    }

    public TabLayoutManager addTab(String title, @NonNull String tag, Class<? extends BaseFragment> clazz, Bundle bundle) {
        return addTab(title, tag, clazz, bundle, false);
    }

    public TabLayoutManager addTab(String title, @NonNull String tag, Class<? extends BaseFragment> clazz, Bundle bundle, boolean attached) {
        return addTab(new TabInfo(title, tag, clazz, bundle, attached));
    }

    /**
     * Appends entries in order. Tab views for them are made only when setup runs, so tabs added
     * after setup do not appear in the layout.
     */
    public TabLayoutManager addTab(TabInfo... tabInfoArgs) {
        for (TabInfo info : tabInfoArgs) {
            this.tabInfos.add(info);
        }
        return this;
    }

    @NonNull
    public List<Fragment> getAddedFragments() {
        List<Fragment> values = new ArrayList<>();
        for (TabInfo info : tabInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(info.tag);
            if (fragment != null) {
                values.add(fragment);
            }
        }
        return values;
    }

    public void setupWith(FragmentManager fragmentManager) {
        setup(fragmentManager, null);
    }

    public void setup(FragmentManager fragmentManager, String selectedTabTag) {
        // With a null or empty tag the first entry is selected, so at least one tab must have been
        // added before this call.
        if (TextUtils.isEmpty(selectedTabTag)) {
            selectedTabTag = tabInfos.get(0).tag;
        }
        this.fragmentManager = fragmentManager;
        // Registered before the tabs are built, so it is in place when the initially selected tab
        // is added.
        tabLayout.addOnTabSelectedListener(this);
        // Clears old tab views so that calling setup again rebuilds the bar from tabInfos.
        tabLayout.removeAllTabs();
        for (TabInfo tabInfo : tabInfos) {
            CustomTabLayout.Tab newTab = tabLayout.newTab().setText(tabInfo.title).setTag(tabInfo.tag);
            if (tabInfo.layoutRes != null) {
                newTab.setCustomView(tabInfo.layoutRes);
            }
            if (tabInfo.tag.equals(selectedTabTag)) {
                tabLayout.addTab(newTab, true);
            } else {
                tabLayout.addTab(newTab, false);
            }
            if (newTab.getCustomView() != null) {
                // A custom tab layout gets the bar's text colors only if it contains a TextView
                // with id android.R.id.text1.
                TextView textView = (TextView) newTab.getCustomView().findViewById(android.R.id.text1);
                if (textView != null) {
                    ColorStateList textTintList = tabLayout.getTabTextColors();
                    if (textTintList != null) {
                        textView.setTextColor(textTintList);
                    }
                }
            }
        }
    }

    public void addTabSelectedListener(CustomTabLayout.OnTabSelectedListener onTabSelectedListener) {
        if (onTabSelectedListener != null) {
            tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        }
    }

    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {
        showTabFragment(tab);
        // Titles are refreshed after the switch, once the new page is added and can report its
        // title.
        updateTabTexts();
    }

    /**
     * 这里跳到对应选中tab
     */
    public void selectTab(String tag) {
        TabInfo foundTabInfo = null;
        for (TabInfo subTabInfo : tabInfos) {
            if (subTabInfo.tag.equals(tag)) {
                foundTabInfo = subTabInfo;
                break;
            }
        }
        // An unknown tag is logged and leaves the selection unchanged.
        if (foundTabInfo == null) {
            AppDebug.logError(TAG, "找不到对应的tabInfo");
            return;
        }
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            CustomTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && foundTabInfo.tag.equals(tab.getTag())) {
                tab.select();
                // Scrolls the bar to position i with no offset so that the selected tab is in
                // view.
                tabLayout.setScrollPosition(i, 0, true);
            }
        }
    }

    public Fragment getFragmentByTag(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    public void refresh() {
        // Passing null means only tab titles are refreshed, with no change of selection.
        restoreSelection(null);
    }

    @Override
    public void onTabUnselected(CustomTabLayout.Tab tab) {
    }

    public TabInfo getCurrentTabInfo() {
        int tabPosition = tabLayout.getSelectedTabPosition();
        // The selected position indexes tabInfos directly, relying on both lists keeping the same
        // order.
        return this.tabInfos.get(tabPosition);
    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {
        // Reselecting reruns the switch, which also re-shows the page if it is hidden or detached.
        showTabFragment(tab);
        updateTabTexts();
    }

    /**
     * Removes the page fragment immediately, then removes the entry and the tab at the same index
     * so the two lists stay aligned. Only the first matching tag is removed, and an unknown tag
     * does nothing.
     */
    public void removeTab(String tabTag) {
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo info = tabInfos.get(i);
            if (info.tag.equals(tabTag)) {
                Fragment removed = fragmentManager.findFragmentByTag(info.tag);
                if (removed != null) {
                    fragmentManager.beginTransaction().remove(removed).commitNowAllowingStateLoss();
                }
                tabInfos.remove(i);
                tabLayout.removeTabAt(i);
                break;
            }
        }
    }
}
