/*
 * Builds the fragment's view once and reuses it, optionally inside a toolbar layout whose action
 * area is run by an ActionLayoutManager. Data loading is driven through loadPage and the
 * onLoadData hook. UI work is first offered to FragmentStackManager and otherwise falls back to a
 * UIThreadManager bound to this fragment's lifecycle. Exceptions are forwarded to the host
 * BaseActivity, back presses are passed down the tree of child BaseFragments, and visibility and
 * lifecycle changes are reported to VdsAgent.
 */
package com.cybezo.base.framework;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.UIThreadManager;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.framework.AppStateManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

@Instrumented
public abstract class BaseFragment extends Fragment implements FragmentStackContext, BasePageInterface {

    private UIThreadManager uiThreadManager;

    @Override
    public final void postDelayed2(Runnable runnable, long delayMillis) {
        // When FragmentStackManager takes the runnable (returns true), it owns it. Otherwise the
        // lifecycle-bound manager posts it, and nothing happens before onCreate or after
        // onDestroy.
        if (FragmentStackManager.postDelayedRunnable(this, runnable, delayMillis)) return;
        if (uiThreadManager != null) uiThreadManager.postDelayed(runnable, delayMillis);
    }

    @Override
    public void runWhenState(Runnable runnable, Lifecycle.State state) {
        if (uiThreadManager != null) uiThreadManager.runWhenState(this, runnable, state);
    }

    @Override
    public final void runOnUiThread(Runnable action) {
        // Same routing as postDelayed2, with a debug log when the stack manager holds the action;
        // this supplies the runOnUiThread required by BasePageInterface.
        if (FragmentStackManager.postRunnable(this, action)) {
            AppDebug.log("devuser", "cache_ui_runnable");
            return;
        }
        if (uiThreadManager != null) uiThreadManager.post(action);
    }

    @Override
    public void handleException(final Throwable e, final Runnable runnable) {
        if (runnable == null) {
            handleException(e);
            return;
        }
        FragmentActivity activity = getActivity();
        // The retry case needs a BaseActivity host; with any other host the exception is not
        // handled.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).handleException(e, runnable);
        }
    }

    @Override
    public boolean handleException(final Throwable throwable) {
        // Returns the host's result, which BaseActivity.handleException gives as false; with no
        // host it is false too.
        if (getActivity() != null)
            return ((BaseActivity) getActivity()).handleException(throwable);
        return false;
    }

    @Override
    public final BaseFragment openFragment(FragmentIntent intent) {
        return FragmentStackManager.openInStack(this, intent);
    }

    public BaseFragment withArguments(Bundle args) {
        if (args != null)
            setArguments(args);
        return this;
    }

    @Override
    @CallSuper
    public void backTo(FragmentIntent intent) {
    }

    @NonNull
    @Override
    public String getStackTag() {
        // The class name is the tag, so every instance of one fragment class shares the same stack
        // tag.
        return this.getClass().getName();
    }

    public BaseActivity baseActivity;

    @Override
    @Nullable
    public ActionLayoutManager getActionLayoutManager() {
        // Throws unless action bar mode is on; even then the manager is null until onCreateView
        // has inflated the toolbar layout.
        if (!isActionBarMode())
            throw new IllegalStateException("if use this method, you must set onActionBarMode true");
        return actionLayoutManager;
    }

    protected abstract String getPageTitle();

    @LayoutRes
    protected int getContentLayoutId() {
        // The layout returned here must contain views with the ids actionbar_area and content,
        // which onCreateView looks up.
        return R.layout.layout_toolbar_content;
    }

    protected ActionLayoutManager createActionLayoutManager(ViewGroup actionLayoutRoot) {
        return new ActionLayoutManager(getActivity(), actionLayoutRoot);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Page code written against BasePageInterface manages nested fragments through the child
        // manager here, while in an activity it gets the activity's own manager.
        return getChildFragmentManager();
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    @Override
    public final BaseActivity getBaseActivity() {
        return baseActivity;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is a BaseActivity; onCreate sets the same field again from
        // getActivity.
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiThreadManager = new UIThreadManager();
        getLifecycle().addObserver(uiThreadManager);
        baseActivity = (BaseActivity) getActivity();
    }

    private ActionLayoutManager actionLayoutManager;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only on the first call and kept in rootView, so later calls
        // return the same view; the steps after this block still run every time.
        if (rootView == null) {
            ViewGroup rootView = null;
            View contentView;
            if (isActionBarMode()) {
                rootView = (ViewGroup) inflater.inflate(getContentLayoutId(), container, false);
                ViewGroup actionArea = (ViewGroup) rootView.findViewById(R.id.actionbar_area);
                actionLayoutManager = createActionLayoutManager(actionArea);
            }
            // The toolbar layout is passed so content can be created knowing its container; it is
            // null outside action bar mode.
            contentView = createContentView(inflater, savedInstanceState, rootView);
            if (rootView != null) {
                this.rootView = rootView;
                if (contentView != null) {
                    ((ViewGroup) rootView.findViewById(R.id.content)).addView(contentView);
                }
            } else {
                // Outside action bar mode, the content view itself becomes the root and may be
                // null.
                this.rootView = contentView;
            }
        }
        // Runs on every view creation with created true, so the skip checks in loadPage never
        // apply here; saved state is delivered afterwards, and the action layout callback fires
        // each time.
        loadPage(savedInstanceState, true);
        if (savedInstanceState != null) onReceiveBundle(savedInstanceState);
        if (isActionBarMode()) onActionLayoutCreated(actionLayoutManager);
        return rootView;
    }

    /**
     * True until the first onLoadData call, then false for the rest of the fragment's life.
     */
    private boolean firstLoad = true;

    protected View createContentView(LayoutInflater inflater, @Nullable Bundle savedInstanceState, @Nullable ViewGroup viewGroup) {
        return createView(inflater, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, @Nullable Bundle savedInstanceState);

    @CallSuper
    public void onLoadData(boolean firstLoad, Bundle savedInstanceState) {

    }

    public void loadPage(Bundle savedInstanceState, boolean created) {
        // Reloads in a fragment stack only reach the top fragment
        if (!created && (getView() == null || FragmentStackManager.isInFragmentStack(this) && !FragmentStackManager.isTopFragment(this))) {
            return;
        }
        // Example: the first onCreateView calls onLoadData(true, savedState); a reload from
        // BaseActivity.onStart after a restart calls onLoadData(false, null).
        onLoadData(firstLoad, savedInstanceState);
        firstLoad = false;
        // Only reloads cascade to child BaseFragments, each applying the same checks; on the
        // created path, each child loads from its own onCreateView.
        if (!created) {
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            if (fragmentList != null && !fragmentList.isEmpty()) {
                for (Fragment fragment : fragmentList) {
                    if (fragment != null && fragment.isAdded() && !fragment.isDetached() && fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).loadPage(null, created);
                    }
                }
            }
        }
    }

    @CallSuper
    public void onReceiveBundle(Bundle bundle) {

    }

    public void onActionLayoutCreated(ActionLayoutManager actionLayoutManager) {

    }

    private View rootView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, posts that fall through to uiThreadManager are ignored because the field is
        // null.
        getLifecycle().removeObserver(uiThreadManager);
        uiThreadManager.clear();
        uiThreadManager = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle bundle) {
        super.startActivity(intent, bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility and lifecycle override here forwards the same event to VdsAgent after
        // the framework has handled it.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    public boolean handleBackPressed() {
        // A fragment that is not attached to an activity never consumes the press.
        if (isDetached() || !isAdded())
            return false;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            int size = fragments.size();
            // Children are asked newest first. The base version only passes the press down and
            // returns false when no child consumes it, so subclasses override it to handle the
            // press themselves.
            for (int i = size - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment == null)
                    continue;
                if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isActivityAlive() {
        return AppStateManager.isActivityAlive(getActivity());
    }
}
