/*
 * Keeps a stack of BaseFragment pages inside a sliding container view, and opens, reuses, pops,
 * saves and restores them. The owner constructs the manager and must call createContainerView
 * before openFragment, getTopFragment, handleBackPressed or the enqueue helpers, since these use
 * the container unguarded. openFragment builds a page from a class or a router path; in clear-top
 * mode it first looks for a page with the same class and stack tag and pops back to it. Container
 * slide callbacks drain tasks that pages queued during a slide, then reach an optional outer
 * listener. Static helpers climb parent fragments up to the activity to find the owning manager.
 */
package com.cybezo.base.fragmentstack;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.R;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.widget.fragslide.FragSlideContainerView;
import com.cybezo.widget.fragslide.OnFragSlideListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 负责Fragment页面栈的管理。将Fragment放入{@link #createContainerView(String)}方法返回的View中。
 * 窗口内Fragment可以调用{@link #postRunnable(BaseFragment, Runnable)}将一个任务退入页面手势滑动的队列
 * 窗口内Fragment可以调用{@link #isTopFragment(Fragment)}或者{@link #isInFragmentStack(Fragment)}来判断当前Fragment是否在栈顶或者是否在页面栈中
 */
public class FragmentStackManager implements FragmentStackContext, OnFragSlideListener {
    /**
     * Set only by createContainerView; null before that call.
     */
    private FragSlideContainerView slideContainer;
    private FragmentManager fragmentManager;
    private Context context;
    private boolean slideEnabled = true;
    /**
     * Tasks posted while the container is busy, drained when a slide finishes or completes;
     * synchronized so adds from other threads do not interleave with list operations.
     */
    private final List<FragmentRunnableInfo> pendingRunnables = Collections.synchronizedList(new ArrayList<FragmentRunnableInfo>());
    /**
     * Outer listener, called after this manager's own handling of each slide event; may be null.
     */
    private OnFragSlideListener slideListener;
    /**
     * When false, opening, jumping back and popping all skip animation whatever the intent asks.
     */
    private boolean animated = true;
    /**
     * Direction of the last finished slide; onSlideCompleted uses it to skip reloading after a
     * forward slide.
     */
    private boolean forwardSlide;

    public FragmentStackManager(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    private int findIndexByClass(Class<? extends Fragment> clazz, FragmentIntent intent) {
        // A throwaway instance is built only so its stack tag can be read with the same bundle as
        // the real page.
        Fragment fragment = Fragment.instantiate(context, clazz.getName(), intent.getBundle());
        int count = slideContainer.getSize();
        // Scans from the bottom (index 0) up and returns the first match, so with duplicates the
        // lowest one wins and clear-top pops the most pages; -1 when none match.
        for (int i = 0; i < count; ++i) {
            Fragment anotherFragment = slideContainer.getFragmentAt(i);
            if (isSameFragment(fragment, anotherFragment)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 从页面栈中寻找是否存在相同的Fragment
     */
    private int findIndexByPath(String path, FragmentIntent intent) {
        // Probe instance comes from the router with the intent's bundle; a null or
        // non-FragmentStackContext probe never matches, giving -1.
        Fragment fragment = (Fragment) ARouter.getInstance().build(path).with(intent.getBundle()).navigation();
        int count = slideContainer.getSize();
        for (int i = 0; i < count; ++i) {
            Fragment anotherFragment = slideContainer.getFragmentAt(i);
            if (isSameFragment(fragment, anotherFragment)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 从Fragment或者从它的父类Fragment，找到第一个管理栈的Fragment，并打开一个新的页面
     * @param fragment Fragment本身或者某个父类Fragment
     * @param intent 将要打开的Fragment
     * @return 已经打开的Fragment实例
     */
    public static BaseFragment openInStack(Fragment fragment, FragmentIntent intent) {
        // Delegates to the nearest stack owner; returns null with a warning when none exists, and
        // may also return null when the intent has neither path nor class.
        FragmentStackManageInterface stackManageInterface = findStackManager(fragment);
        if (stackManageInterface != null) {
            return stackManageInterface.getStackManager().openFragment(intent);
        }
        AppDebug.warn("FragmentStack", "Your fragment not in a FragmentStack");
        return null;
    }

    /**
     * 从Fragment或者从它的父类Fragment，找到第一个管理栈的Fragment，并返回它
     */
    public static FragmentStackManageInterface findStackManager(Fragment fragment) {
        // Returns the first ancestor fragment that owns a stack; only when the chain ends at a
        // fragment with no parent is the activity checked, so an owning activity is used only if
        // no ancestor fragment owns a stack.
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof FragmentStackManageInterface) {
                return (FragmentStackManageInterface) parentFragment;
            } else {
                return findStackManager(parentFragment);
            }
        } else {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null && activity instanceof FragmentStackManageInterface) {
                return (FragmentStackManageInterface) activity;
            } else {
                return null;
            }
        }
    }

    private void configureContainer(@NonNull FragSlideContainerView container, String tag) {
        // Page behind scrolls at half speed, fades by 20 percent and gets a 10dp left shadow.
        container.setScrollBehindScale(0.5f);
        container.setFadePercent(0.2f);
        container.setShadow(ContextCompat.getDrawable(context, R.drawable.widget_shadow_left), SystemHelper.dipToPx(context, 10f));
        container.setup(fragmentManager, tag);
        container.setNeedDetachThirdFragment(false);
        // Registering this manager is what routes container slide events into the task queue and
        // the outer listener.
        container.setOnFragSlideListener(this);
        container.setAllowStateLoss(true);
    }

    /**
     * 判断两个Fragment是否为同一个Fragment
     */
    private boolean isSameFragment(Fragment fragment, Fragment anotherFragment) {
        // A match needs both fragments to implement FragmentStackContext, share the exact runtime
        // class (a subclass does not match) and return equal tags; other fragments are never
        // found, so clear-top always creates them anew.
        if (fragment instanceof FragmentStackContext && anotherFragment instanceof FragmentStackContext) {
            if (fragment.getClass() != anotherFragment.getClass()) {
                return false;
            }
            return ((FragmentStackContext) fragment).getStackTag().equals(((FragmentStackContext) anotherFragment).getStackTag());
        } else {
            return false;
        }
    }

    /**
     * 将一个任务压入退出手势队列
     * <p>当页面滑动或者动画执行的时候，将针对当前Fragment的任务写入队列，滑动或者动画结束后自动执行它。
     */
    public static boolean postRunnable(@NonNull BaseFragment fragment, Runnable runnable) {
        // False when no owner, no manager, or the container is idle; on false nothing is queued
        // and the caller should run the task itself, on true it runs after the current slide ends.
        FragmentStackManageInterface stackManager = findStackManager(fragment);
        if (stackManager == null)
            return false;
        FragmentStackManager _stackManager = stackManager.getStackManager();
        if (_stackManager == null)
            return false;
        return _stackManager.enqueueRunnable(fragment, runnable);

    }

    /**
     * 将一个延迟任务压入退出手势队列
     * <p>当页面滑动或者动画执行的时候，将针对当前Fragment的任务写入队列，滑动或者动画结束后再延迟delay ms自动执行它。
     */
    public static boolean postDelayedRunnable(@NonNull BaseFragment fragment, Runnable runnable, long delay) {
        // Same rules as postRunnable; the delay counts from the end of the slide, through
        // postDelayed2.
        FragmentStackManageInterface stackManager = findStackManager(fragment);
        if (stackManager == null)
            return false;
        FragmentStackManager _stackManager = stackManager.getStackManager();
        if (_stackManager == null)
            return false;
        return _stackManager.enqueueDelayedRunnable(fragment, runnable, delay);
    }

    /**
     * 判断Fragment是否在FragmentStack里面。可以与{@link FragmentStackContext}共用做区分。
     */
    public static boolean isInFragmentStack(@NonNull Fragment fragment) {
        // Only the direct parent is checked (or the activity when there is none), unlike
        // findStackManager; a fragment whose parent is a plain fragment returns false even if a
        // higher ancestor owns a stack.
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            return parentFragment instanceof FragmentStackManageInterface;
        } else {
            FragmentActivity activity = fragment.getActivity();
            return activity != null && activity instanceof FragmentStackManageInterface;
        }
    }

    private boolean enqueueRunnable(@NonNull BaseFragment fragment, Runnable runnable) {
        // Idle means no slide or animation is running, so queueing would wait for an event that
        // may not come.
        if (slideContainer.isIdle()) {
            return false;
        } else {
            // Delay 0 and not delayed, so draining runs it through runOnUiThread.
            pendingRunnables.add(new FragmentRunnableInfo(fragment, runnable, 0, false));
            return true;
        }
    }

    private boolean enqueueDelayedRunnable(@NonNull BaseFragment fragment, Runnable runnable, long delay) {
        if (slideContainer.isIdle()) {
            return false;
        } else {
            pendingRunnables.add(new FragmentRunnableInfo(fragment, runnable, delay, true));
            return true;
        }
    }

    /**
     * 判断给出Fragment是否在Stack栈顶
     */
    public static boolean isTopFragment(@NonNull Fragment fragment) {
        FragmentStackManageInterface stackManager = findStackManager(fragment);
        if (stackManager == null)
            return false;
        FragmentStackManager _stackManager = stackManager.getStackManager();
        if (_stackManager == null)
            return false;
        BaseFragment baseFragment = _stackManager.getTopFragment();
        // Identity comparison: another instance with the same class and tag is not the top.
        return baseFragment != null && baseFragment == fragment;
    }

    private void runPendingRunnables() {
        if (!pendingRunnables.isEmpty()) {
            // Runs a snapshot so tasks that post more work do not change the list while it is
            // iterated; both onSlideFinished and onSlideCompleted call this, and the second call
            // finds only tasks added in between.
            List<FragmentRunnableInfo> runnableInfos = new ArrayList<>(pendingRunnables);
            pendingRunnables.clear();
            for (FragmentRunnableInfo info : runnableInfos) {
                if (info.delayed) {
                    // Delayed tasks go to the fragment's postDelayed2 with their own delay; the
                    // rest run through runOnUiThread.
                    info.fragment.postDelayed2(info.runnable, info.delay);
                } else {
                    info.fragment.runOnUiThread(info.runnable);
                }
            }
            runnableInfos.clear();
        }
    }

    /**
     * 创建容器View，将它放入自己的布局文件中即可
     *
     * @param name 用于创建slide库的唯一标识
     */
    public View createContainerView(String name) {
        // Calling again replaces the container, dropping the reference to the previous one.
        slideContainer = new FragSlideContainerView(context);
        configureContainer(slideContainer, name);
        // Fills the parent in both directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideContainer.setLayoutParams(params);
        return slideContainer;
    }

    /**
     * 等待滑动或者动画结束后执行的任务
     */
    public static class FragmentRunnableInfo {
        @NonNull
        final BaseFragment fragment;
        @NonNull
        final Runnable runnable;
        /**
         * Milliseconds handed to postDelayed2; only used when delayed is true.
         */
        final long delay;
        boolean delayed;

        public FragmentRunnableInfo(@NonNull BaseFragment fragment, @NonNull Runnable runnable, long delay, boolean delayed) {
            // Runtime checks as well, since the annotations do not stop a null at runtime.
            if (fragment == null) {
                throw new NullPointerException("fragment");
            }
            if (runnable == null) {
                throw new NullPointerException("runnable");
            }
            this.fragment = fragment;
            this.runnable = runnable;
            this.delay = delay;
            this.delayed = delayed;
        }
    }

    /**
     * 打开一个Fragment，模式为FLAG_FRAGMENT_CLEAR_TOP时，如果栈中已存在相同的Fragment则回退到它
     */
    @Override
    public BaseFragment openFragment(FragmentIntent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("FragmentIntent can not be null");
        }
        String path = intent.getPath();
        Class<? extends Fragment> clazz = intent.getClazz();
        // This case is reported and null is returned rather than thrown; a fragment that cannot be
        // built is thrown below.
        if (TextUtils.isEmpty(path) && clazz == null) {
            AnalysisManager.reportException(new IllegalArgumentException("FragmentIntent's path and clazz can't be null at the same time!"));
            return null;
        }
        Fragment fragment;
        int index = -1;
        // Only clear-top searches the stack; every other mode value leaves index at -1 and adds a
        // new page.
        switch (intent.getMode()) {
            case FragmentIntent.FLAG_FRAGMENT_NORMAL:
                //do nothing
                break;
            case FragmentIntent.FLAG_FRAGMENT_CLEAR_TOP:
                // Path is used when non-empty, class otherwise; creation below follows the same
                // choice so probe and page agree.
                if (TextUtils.isEmpty(path))
                    index = findIndexByClass(clazz, intent);
                else
                    index = findIndexByPath(path, intent);
                break;
        }
        if (index < 0) {
            if (TextUtils.isEmpty(path))
                fragment = Fragment.instantiate(context, clazz.getName(), intent.getBundle());
            else
                fragment = (Fragment) ARouter.getInstance().build(path).with(intent.getBundle()).navigation();
            if (fragment == null) {
                throw new IllegalStateException("can not create fragment");
            }
            // This check is what lets the result be cast to BaseFragment for newly created pages.
            if (!(fragment instanceof BaseFragment)) {
                throw new IllegalStateException("Your Fragment class must extends from BaseFragment");
            }
            AppDebug.debug("FragmentStack", "open fragment: " + fragment.getClass().getSimpleName());
            // Example: a default intent has -1/-1, so with animated on it goes through
            // addFragment; noAnimation() or setAnimated(false) goes through
            // addFragmentAnimated(fragment, false).
            if (animated && (intent.getEnterAnim() != 0 || intent.getExitAnim() != 0)) {
                slideContainer.addFragment(fragment);
            } else
                slideContainer.addFragmentAnimated(fragment, false);
        } else {
            // Example: stack A,B,C with B matched at index 1; the container pops back to index 1,
            // B becomes the top, and B.backTo receives the intent.
            fragment = slideContainer.getFragmentAt(index);
            AppDebug.debug("FragmentStack", "backTo fragment: " + fragment.getClass().getSimpleName());
            if (animated && (intent.getEnterAnim() != 0 || intent.getExitAnim() != 0))
                slideContainer.popToIndex(index);
            else
                slideContainer.popToIndexAnimated(index, false);
            if (fragment instanceof FragmentStackContext)
                ((FragmentStackContext) fragment).backTo(intent);
        }
        return (BaseFragment) fragment;
    }


    /**
     * @return 代表是否可以产生返回动画，及是否可以滑出
     */
    public boolean popFragment(BaseFragment fragment) {
        // Animation follows only the manager's animated flag here, not any intent; the result is
        // whatever slideBack returns.
        return slideContainer.slideBack(animated);
    }

    /**
     * 设置是否产生切换动画
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @NonNull
    @Override
    public String getStackTag() {
        return "";
    }

    /**
     * 代表这是栈中的Base窗口，不可以被回退跳转。
     */
    @Override
    public void backTo(FragmentIntent intent) {
        throw new IllegalStateException("this method can not be invoked here");
    }

    /**
     * 底层容器Slide滑动开始。
     */
    @Override
    public void onSlideStart() {
        if (slideListener != null)
            slideListener.onSlideStart();
    }

    /**
     * 底层容器Slide滑动结束。
     */
    @Override
    public void onSlideFinished(boolean isForwardDirection) {
        // Stored before draining so that a later onSlideCompleted knows whether the new top was
        // just opened.
        forwardSlide = isForwardDirection;
        runPendingRunnables();
        if (slideListener != null)
            slideListener.onSlideFinished(isForwardDirection);
    }

    /**
     * 底层容器Slide滑动或者切换动画结束。此时调用栈顶Fragment的loadPage；滑入的新页面创建时已加载，不再加载
     */
    @Override
    public void onSlideCompleted() {
        // Reloads the top page with loadPage(null, false) only when the last finished slide was
        // not forward, i.e. after returning to an existing page; before any slide finishes the
        // flag is false, which also reloads.
        runPendingRunnables();
        if (slideListener != null)
            slideListener.onSlideCompleted();
        BaseFragment topFragment = getTopFragment();
        if (topFragment != null && !forwardSlide) {
            topFragment.loadPage(null, false);
        }
    }

    /**
     * 获得当前显示在窗口的Fragment
     */
    public BaseFragment getTopFragment() {
        // The top is the last index, so this needs the container created.
        int count = slideContainer.getSize();
        return (BaseFragment) slideContainer.getFragmentAt(count - 1);
    }

    /**
     * 底层容器Slide滑动放回原位置。
     * <p>此时不产生重新加载调用
     */
    @Override
    public void onSlideReset() {
        if (slideListener != null)
            slideListener.onSlideReset();
    }

    @Override
    public void onPageChanged(Fragment oldPage, Fragment newPage, int scrollPercentInt) {
        if (slideListener != null)
            slideListener.onPageChanged(oldPage, newPage, scrollPercentInt);
    }

    /**
     * 保存所有被装入FragmentStackManager管理的Fragment
     */
    public void saveState(Bundle outState) {
        // No-op before createContainerView.
        if (slideContainer != null)
            slideContainer.saveState(outState);
    }

    /**
     * @return 返回当前是否可以手势滑动
     */
    public boolean isSlideEnabled() {
        // Only stored here; OnPageChangeActionBarProcesser reads it to decide whether to sync the
        // action bar during slides.
        return slideEnabled;
    }

    /**
     * 是否可以手势滑动返回栈上一个界面
     */
    public void setBackEnabled(boolean enabled) {
        this.slideEnabled = enabled;
    }

    /**
     * 监听滑动事件，这个对象在排在FragmentStackManager自身逻辑下面
     *
     * @param listener 自定义监听
     */
    public void setSlideListener(OnFragSlideListener listener) {
        this.slideListener = listener;
    }

    /**
     * 重建所有被装入FragmentStackManager管理的Fragment
     */
    public void restoreState(Bundle savedInstanceState) {
        if (slideContainer != null) {
            // BaseStackFragment calls this from onReceiveBundle; without a container nothing is
            // restored.
            slideContainer.restoreState(savedInstanceState);
        }
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * 处理返回按钮，如果返回结果true代表Fragment响应了该事件
     */
    public boolean handleBackPressed() {
        // The top page gets the event first; if it does not consume it and more than one page
        // remains, the top is popped and true returned. A lone base page is never popped, so false
        // lets the host handle back.
        BaseFragment topFragment = this.getTopFragment();
        if (topFragment != null) {
            boolean ret = topFragment.handleBackPressed();
            if (ret)
                return true;
            int size = slideContainer.getSize();
            if (size > 1) {
                popFragment(topFragment);
                return true;
            }
        }
        return false;
    }
}
