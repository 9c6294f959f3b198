/*
 * Keeps the owner's action layout in step with the page stack while pages slide. During a drag,
 * onPageChanged passes the scroll percentage to the action layout and, whenever the drag moves to
 * the other side of 50 percent, lets the page that is coming into view rebuild the layout. When a
 * slide finishes or completes, the top page rebuilds it again. Every slide event clears the
 * remembered side so the next drag starts fresh.
 */
package com.cybezo.base.fragmentstack;

import android.support.v4.app.Fragment;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.widget.fragslide.OnFragSlideListener;

/**
 * 处理空间管理器，在页面变化情况下应该对动态显示的ActionLayoutManager的处理
 */
public class OnPageChangeActionBarProcesser implements OnFragSlideListener {
    /**
     * Null means no side seen yet in this drag, so the first onPageChanged always rebuilds for
     * whichever side it lands on.
     */
    private Boolean lastSlideLeft;
    private BasePageInterface pageOwner;
    private FragmentStackManageInterface stackOwner;

    /**
     * @param stackOwner 页面栈的所有者（Activity、栈顶Fragment）
     * @param pageOwner  真正与Actionlayout打交道的页面Owner（Activity、栈顶Fragment）
     */
    public OnPageChangeActionBarProcesser(FragmentStackManageInterface stackOwner, BasePageInterface pageOwner) {
        this.stackOwner = stackOwner;
        this.pageOwner = pageOwner;
    }

    @Override
    public void onSlideStart() {
        lastSlideLeft = null;
    }

    @Override
    public void onPageChanged(Fragment oldPage, Fragment newPage, int scrollPercentInt) {
        FragmentStackManager stackManager = stackOwner.getStackManager();
        // Does nothing unless the owner is in action bar mode, a manager exists with sliding
        // enabled, and both pages are BaseFragment.
        if (!pageOwner.isActionBarMode() || stackManager == null || !stackManager.isSlideEnabled() || !(oldPage instanceof BaseFragment) || !(newPage instanceof BaseFragment)) {
            return;
        }

        ActionLayoutManager layoutManager = pageOwner.getActionLayoutManager();
        if (layoutManager != null) {
            layoutManager.setScrollPercent(scrollPercentInt);

            // Example: 30 counts as left and hands the layout to newPage; 50 or 70 hands it to
            // oldPage; staying on the same side across calls rebuilds nothing.
            boolean currentSlideLeft = scrollPercentInt < 50;
            //方向改变时，更新状态
            if (currentSlideLeft) {
                //返回栈上一个界面
                if (lastSlideLeft == null || !lastSlideLeft) {
                    ((BaseFragment) newPage).onActionLayoutCreated(layoutManager);
                }
            } else {
                //栈上一个界面返回到栈顶
                if (lastSlideLeft == null || lastSlideLeft) {
                    ((BaseFragment) oldPage).onActionLayoutCreated(layoutManager);
                }
            }
            lastSlideLeft = currentSlideLeft;
        }
    }

    @Override
    public void onSlideFinished(boolean isForwardDirection) {
        lastSlideLeft = null;
        FragmentStackManager stackManager = stackOwner.getStackManager();
        // After the slide the stack top is whichever page won, so it rebuilds the layout even if
        // the drag ended on the other side last.
        if (pageOwner.isActionBarMode() && stackManager != null && stackManager.isSlideEnabled()) {
            BaseFragment topFragment = stackManager.getTopFragment();
            topFragment.onActionLayoutCreated(pageOwner.getActionLayoutManager());
        }
    }

    @Override
    public void onSlideCompleted() {
        lastSlideLeft = null;
        FragmentStackManager stackManager = stackOwner.getStackManager();
        if (pageOwner.isActionBarMode() && stackManager != null && stackManager.isSlideEnabled()) {
            BaseFragment topFragment = stackManager.getTopFragment();
            topFragment.onActionLayoutCreated(pageOwner.getActionLayoutManager());
        }
    }

    @Override
    public void onSlideReset() {
        lastSlideLeft = null;
    }
}
