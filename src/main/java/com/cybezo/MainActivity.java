/*
 * Hosts the home screen with four tabs and routes intents from outside into it. onCreate builds
 * the tabs through TabLayoutManager and reselects the tab whose tag onSaveInstanceState stored. It
 * then links the message tab's unread badge to MessageUnReadManager and handles the launch intent;
 * onNewIntent runs the same intent handling for later intents. The tab tag strings are the shared
 * keys for tab creation, selectTab, getFragmentByTag and the saved state. Results of started
 * activities go to the visible tab's page, or, on the files tab, to the top page of its fragment
 * stack.
 */
package com.cybezo;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.tab.TabInfo;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.base.tab.TabManageInterface;
import com.cybezo.file.bookmark.BookmarkListFragment;
import com.cybezo.file.folderlist.home.HomeFolderStackFragment;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.MessageListFragmentV2;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.proya.R;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.settings.HomeMineFragmentV2;
import com.cybezo.tools.MainProcessMessenger;
import com.cybezo.update.UpdateManager;
import com.cybezo.widget.tablayout.CustomTabLayout;

/**
 * 主界面：文件、常用、消息、我的 四个标签
 */
@Route(path = "/cybezo/activity/MainActivity")
public class MainActivity extends BaseActivity implements TabManageInterface, MessageUnReadManager.OnUnreadCountChangeListener {
    /**
     * Each tag names one tab in TabLayoutManager, and the same string selects it, finds its
     * fragment and is saved as the current selection, so the four must stay distinct.
     */
    private static final String TAB_FILES = "files";
    private static final String TAB_BOOKMARK = "bookmark";
    private static final String TAB_MESSAGE = "message";
    private static final String TAB_MINE = "mine";
    /**
     * Bundle key under which onSaveInstanceState stores the current tab tag and onCreate reads it
     * back.
     */
    private static final String KEY_SELECTED_TAB = "selected_tab";

    private TabLayoutManager tabLayoutManager;
    private CustomTabLayout tabLayout;

    @Override
    public String getPageName() {
        return MainActivity.class.getSimpleName();
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);
        tabLayout = (CustomTabLayout) findViewById(R.id.main_tab_layout);
        tabLayoutManager = new TabLayoutManager(this, tabLayout, R.id.main_container);
        // The order of the addTab arguments fixes the tab positions: files 0, bookmark 1, message
        // 2, mine 3. onUnreadCountChanged finds the message badge at index 2, so reordering these
        // tabs means changing that index too.
        tabLayoutManager.addTab(
                new TabInfo(getString(R.string.main_tab_files), TAB_FILES, HomeFolderStackFragment.class, null, false, R.layout.main_tab_indicator),
                new TabInfo(getString(R.string.main_tab_bookmark), TAB_BOOKMARK, BookmarkListFragment.class, null, false, R.layout.main_tab_indicator),
                new TabInfo(getString(R.string.main_tab_message), TAB_MESSAGE, MessageListFragmentV2.class, null, false, R.layout.main_tab_indicator),
                new TabInfo(getString(R.string.main_tab_mine), TAB_MINE, HomeMineFragmentV2.class, null, false, R.layout.main_tab_indicator));
        // On a fresh start no tag is passed. After recreation, the tag saved in
        // onSaveInstanceState is passed so the same tab is selected again.
        tabLayoutManager.setup(getSupportFragmentManager(), savedInstanceState == null ? null : savedInstanceState.getString(KEY_SELECTED_TAB));
        MessageUnReadManager.getInstance().addListener(this);
        // Pushes the current count once, so the badge is correct before the first change
        // notification arrives.
        onUnreadCountChanged(MessageUnReadManager.getInstance().getUnreadCount());
        handleIntent(getIntent());
        UpdateManager.getInstance(this).registerDeviceToken(this);
        MainProcessMessenger.getInstance().bindService(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this newer one rather than
        // the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 桌面快捷方式（JUMP_ACTION）与外部上传完成后打开的位置（spaceLocation + load_from_path）
     */
    private void handleIntent(final Intent intent) {
        // The work is handed to runWhenState with Lifecycle.State.RESUMED instead of running
        // inline; the intent is captured by the Runnable.
        runWhenState(new Runnable() {
            @Override
            public void run() {
                // Shortcut actions are compared as exact strings. A missing or unknown JUMP_ACTION
                // matches none of the three and skips straight to the location check.
                String jumpAction = intent.getStringExtra("JUMP_ACTION");
                if ("com.cybezo.proya.shortcut.recent_use".equals(jumpAction)) {
                    CybezoRedirector.openRecentUse(MainActivity.this);
                } else if ("com.cybezo.proya.shortcut.offline".equals(jumpAction)) {
                    tabLayoutManager.selectTab(TAB_FILES);
                    getFileRouterService().gotoAllFiles(getFilesStack(), false);
                } else if ("com.cybezo.proya.shortcut.common_use".equals(jumpAction)) {
                    tabLayoutManager.selectTab(TAB_BOOKMARK);
                }
                // This check is independent of the shortcut branch and runs after it. For example,
                // an intent with common_use, a location and load_from_path true first selects the
                // bookmark tab and then ends on the files tab with the space opened. A location
                // without load_from_path true does nothing.
                SpaceLocation location = (SpaceLocation) intent.getSerializableExtra("spaceLocation");
                if (location != null && intent.getBooleanExtra("load_from_path", false)) {
                    tabLayoutManager.selectTab(TAB_FILES);
                    getFileRouterService().gotoSpace(getFilesStack(), location, new Bundle());
                }
            }
        }, Lifecycle.State.RESUMED);
    }

    private IFileRouterService getFileRouterService() {
        // Resolved through ARouter by route path on every call and cast to IFileRouterService;
        // nothing is cached.
        return (IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation();
    }

    private FragmentStackManager getFilesStack() {
        // Looks up the files tab's fragment by tag and returns its page stack. The cast relies on
        // TAB_FILES being bound to HomeFolderStackFragment in onCreate.
        return ((HomeFolderStackFragment) tabLayoutManager.getFragmentByTag(TAB_FILES)).getStackManager();
    }

    @Override
    public void onUnreadCountChanged(final int unreadCount) {
        // runOnUiThread posts the update to the main thread, or runs it at once when already
        // there, so the count can arrive from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Index 2 is the message tab, by the addTab order in onCreate.
                View tabView = tabLayout.getTabAt(2).getCustomView();
                TextView badge = tabView == null ? null : (TextView) tabView.findViewById(R.id.tab_badge);
                if (badge != null) {
                    // Counts above 99 are capped in the text: 150 shows "99+" and 42 shows "42".
                    // Zero or less hides the badge.
                    badge.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
                    badge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * 页面从 Activity 发起的请求（如重命名）的结果交给当前标签的页面，文件标签交给栈顶页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment of whichever tab is selected now receives the result.
        Fragment page = tabLayoutManager.getFragmentByTag(tabLayoutManager.getCurrentTabInfo().tag);
        if (page instanceof HomeFolderStackFragment) {
            // The files tab is only a container, so the result is passed on to the page at the top
            // of its stack.
            page = getFilesStack().getTopFragment();
        }
        // With no page available, the result is dropped.
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tag is saved; onCreate passes it back to setup to restore the selection.
        outState.putString(KEY_SELECTED_TAB, tabLayoutManager.getCurrentTabInfo().tag);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the shared manager no longer calls back into this
        // activity once it is gone.
        MessageUnReadManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
