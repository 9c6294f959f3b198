/*
 * Hosts a stack of support-library fragments in a FrameLayout and lets the top one slide off to
 * the right to go back. Fragments are added to this view's id with a unique prefixed tag and
 * pushed onto fragmentStack. The FragSlideDragHelper subclass built in init reads that same stack
 * and reports slide phases through internalListener. The listener makes the fragment below visible
 * when an exit starts, pops and removes the top when an exit finishes, and hides or detaches lower
 * fragments when an enter finishes. Fragments are only added once setup has supplied a
 * FragmentManager, and saveState/restoreState carry the stack as tags under prefix-based keys.
 */
package com.cybezo.widget.fragslide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.widget.NullSafeStack;

import java.util.ArrayList;

public class FragSlideContainerView extends FrameLayout {
    private FragmentManager fragmentManager;
    /**
     * peek() is read as the visible fragment and peek(1) as the one a back slide reveals; the drag
     * helper reads this same instance through getFragmentStack.
     */
    final NullSafeStack<Fragment> fragmentStack = new NullSafeStack<>();
    OnFragSlideListener listener;
    /**
     * Joined to the FRAG_SLIDE_ prefix for both fragment tags and saved-state keys, so containers
     * sharing one FragmentManager or Bundle need distinct values.
     */
    @NonNull
    private String containerTag = "";
    /**
     * Read by commitTransaction to choose commitNowAllowingStateLoss over commitNow.
     */
    private boolean allowStateLoss = false;
    private FragSlideDragHelper dragHelper;
    /**
     * When true, the fragment two below the top is detached after an enter and reattached once it
     * becomes second from the top again.
     */
    private boolean needDetachThirdFragment = false;
    /**
     * Translates drag-helper phases into stack changes and public listener calls; the stack work
     * runs even when no public listener is set.
     */
    private OnFragSlideInternalListener internalListener = new OnFragSlideInternalListener() {
        @Override
        public void onExitStart() {
            showPreviousFragment();
            if (listener != null) {
                listener.onSlideStart();
            }
        }

        @Override
        public void onSlideProgress(Fragment prev, Fragment cur, int progress) {
            if (listener != null) {
                listener.onPageChanged(prev, cur, progress);
            }
        }

        // enter is true only if the helper's direction was ENTER; a drag that settles back into
        // place also ends through endEnter, but with direction EXIT, so it is reported as a reset.
        @Override
        public void onEnterEnd(boolean enter) {
            if (listener != null) {
                if (enter) {
                    listener.onSlideFinished(true);
                    listener.onSlideCompleted();
                } else {
                    listener.onSlideReset();
                }
            }
        }

        @Override
        public void onExitEnd() {
            if (listener != null) {
                listener.onSlideFinished(false);
                listener.onSlideCompleted();
            }
        }

        @Override
        public void onEnterFinishing(boolean enter) {
            detachThirdFragment();
        }

        // Runs before the helper's layoutForOrigin and onExitEnd, so by the time onSlideCompleted
        // fires the stack is already one shorter.
        @Override
        public void onExitFinishing() {
            popFragment();
        }

        @Override
        public void onEnterStart() {
            if (listener != null) {
                listener.onSlideStart();
            }
        }
    };


    public FragSlideContainerView(Context context) {
        super(context);
        init();
    }

    public FragSlideContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FragSlideContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both variants commit synchronously, so the stack and the FragmentManager agree before the
     * drag helper looks up fragment views.
     */
    private void commitTransaction(FragmentTransaction transaction) {
        if (allowStateLoss) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
    }

    /**
     * Null or empty tags return false; restoreState uses this to skip tags that belong to other
     * containers.
     */
    private boolean hasPrefixTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            return tag.startsWith(getPrefixTag());
        }
        return false;
    }

    /**
     * Fragments are added by container id, so an id is assigned when none was set; on API 17 and
     * later generateViewId replaces the computed value.
     */
    private void init() {
        if (getId() == NO_ID) {
            int idGen = hashCode() + 2131439616;
            if (Build.VERSION.SDK_INT >= 17) {
                idGen = generateViewId();
            }
            setId(idGen);
        }

        dragHelper = new FragSlideDragHelper(this, internalListener) {
            @Override
            @NonNull
            public NullSafeStack<Fragment> getFragmentStack() {
                return fragmentStack;
            }
        };
    }

    /**
     * Ignored while the helper is settling. Only a push onto a non-empty stack animates, so the
     * first fragment appears in place; the push must follow the commit and precede enter, because
     * enter reads peek() as the new fragment.
     */
    private void pushFragmentInternal(Fragment fragment, boolean needAnim) {
        Fragment top = fragmentStack.peek();
        if (top != null && dragHelper.isDragging()) {
            //正在返回中，忽略进入
            return;
        }
        if (fragment != null) {
            boolean willEnter = needAnim && top != null;
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.add(this.getId(), fragment, getFragmentTag());
            commitTransaction(ft);

            fragmentStack.push(fragment);

            dragHelper.enter(willEnter);
        }
    }

    /**
     * Returns the top fragment only when at least two are stacked, the manager is alive and
     * nothing is settling; null in all other cases makes slideBack refuse.
     */
    final Fragment showPreviousFragment() {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return null;
        }
        if (dragHelper.isDragging()) {
            //正在返回中，忽略
            return null;
        }
        Fragment cur = fragmentStack.peek();
        Fragment prev = fragmentStack.peek(1);
        if (cur == null || prev == null) {
            return null;
        }
        View prevView = prev.getView();
        if (prevView != null) {
            //make sure visible
            prevView.setVisibility(View.VISIBLE);
        }
        cur.getView();

        return cur;
    }

    /**
     * After the pop, peek(1) is the fragment that was third from the top, which is reattached so
     * it can be revealed by the next back slide; e.g. stack A,B,C,D pops D and reattaches B.
     */
    final void popFragment() {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }

        Fragment remove = fragmentStack.pop();
        Fragment cur = fragmentStack.peek();
        Fragment third = fragmentStack.peek(1);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (remove != null) {
            ft.remove(remove);
        }
        if (needDetachThirdFragment && third != null && third.isDetached()) {
            ft.attach(third);
        }
        commitTransaction(ft);
    }

    /**
     * Called after an enter: the fragment just covered is made invisible and, if enabled, the one
     * beneath it is detached; e.g. entering C over A,B hides B and detaches A.
     */
    final void detachThirdFragment() {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }

        Fragment cur = fragmentStack.peek();
        Fragment prev = fragmentStack.peek(1);
        Fragment third = fragmentStack.peek(2);

        if (prev != null) {
            View prevView = prev.getView();
            if (prevView != null) {
                prevView.setVisibility(View.INVISIBLE);
            }
        }

        FragmentTransaction ft;
        if (needDetachThirdFragment && third != null && !third.isDetached()) {
            ft = fragmentManager.beginTransaction().detach(third);
            commitTransaction(ft);
        }
    }

    /**
     * Yields the first free "<prefix>_<n>" tag for the current manager.
     */
    private String getFragmentTag() {
        return tagCreator.createUniqueTag(fragmentManager, getPrefixTag());
    }

    private String getPrefixTag() {
        return "FRAG_SLIDE_" + containerTag;
    }

    public void popToIndex(int index) {
        popToIndexAnimated(index, true);
    }

    /**
     * Keeps entries 0..index plus the current top, removes the ones between in one transaction,
     * then slides the top back so index becomes visible. Example: size 5, index 1 removes entries
     * 3 and 2, restacks as 0,1,top, and the exit pops the top; valid index is 0 to size-2.
     */
    public void popToIndexAnimated(int index, boolean needAnim) {
        int size = getSize();
        if (index < 0 || index >= size - 1) {
            return;
        }

        Fragment cur = fragmentStack.pop();
        Fragment last;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (; fragmentStack.size() > index + 1; ) {
            last = fragmentStack.pop();
            if (last != null) {
                ft.remove(last);
            }
        }

        last = fragmentStack.peek();
        fragmentStack.push(cur);

        if (needDetachThirdFragment && last != null && last.isDetached()) {
            ft.attach(last);
        }
        commitTransaction(ft);

        // The top is removed by the normal exit path (popFragment) rather than in this
        // transaction.
        slideBack(needAnim);
    }

    public void setShadow(Drawable shadowDrawable, int shadowWidth) {
        dragHelper.setShadowDrawable(shadowDrawable);
        dragHelper.setShadowWidth(shadowWidth);
    }

    /**
     * Only tags are saved; restoreState looks them up in the FragmentManager and pushes them in
     * list order. The view id is saved too because restored fragments are placed by container id.
     */
    public void saveState(Bundle outState) {
        ArrayList<String> array = new ArrayList<>();

        for (Fragment fragment : fragmentStack) {
            if (fragment != null) {
                array.add(fragment.getTag());
            }
        }
        outState.putStringArrayList(getPrefixTag(), array);
        outState.putInt(getPrefixTag() + "_view_id", getId());
    }


    public void addFragment(Fragment fragment) {
        addFragmentAnimated(fragment, true);
    }

    /**
     * Silently does nothing before setup or after the manager is destroyed.
     */
    public void addFragmentAnimated(Fragment fragment, boolean needAnim) {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        pushFragmentInternal(fragment, needAnim);
    }

    public void setup(FragmentManager fragmentManager, @NonNull String prefixTag) {
        this.fragmentManager = fragmentManager;
        this.containerTag = prefixTag;
    }

    public boolean isIdle() {
        return dragHelper.isIdle();
    }

    /**
     * Returns false when fewer than two fragments are stacked, the manager is unavailable or a
     * slide is settling.
     */
    public boolean slideBack(boolean needAnim) {
        Fragment fragment = showPreviousFragment();
        if (fragment != null) {
            dragHelper.exit(needAnim);
            return true;
        }
        return false;
    }

    public Fragment getFragmentAt(int index) {
        return fragmentStack.get(index);
    }

    /**
     * Only tags carrying this container's prefix and still known to the manager are pushed back.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        ArrayList<String> array = null;
        if (savedInstanceState.containsKey(getPrefixTag())) {
            array = savedInstanceState.getStringArrayList(getPrefixTag());
        }
        if (array == null || array.isEmpty()) {
            return;
        }

        int id = savedInstanceState.getInt(getPrefixTag() + "_view_id");
        // Restores the saved id so restored fragments find the container they were added to.
        if (id > 0 && id != getId()) {
            setId(id);
            if (Build.VERSION.SDK_INT >= 17) {
                generateViewId();
            }
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment;
        for (String item : array) {
            if (hasPrefixTag(item)) {
                fragment = fragmentManager.findFragmentByTag(item);
                if (fragment != null) {
                    fragmentStack.push(fragment);
                    // With detaching enabled every restored fragment is attached; otherwise only
                    // the top two are attached below.
                    if (needDetachThirdFragment) {
                        ft.attach(fragment);
                    }
                }
            }
        }
        if (fragmentStack.empty()) {
            return;
        }
        Fragment cur = fragmentStack.peek();
        Fragment second = fragmentStack.peek(1);
        if (cur != null && !needDetachThirdFragment) {
            ft.attach(cur);
        }
        if (second != null && !needDetachThirdFragment) {
            ft.attach(second);
        }
        commitTransaction(ft);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        dragHelper.continueSettling();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        dragHelper.dispatchDraw(canvas);
    }

    public int getSize() {
        return fragmentStack.size();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldIntercept(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        dragHelper.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragHelper.onTouch(event)) {
            return false;
        }
        return true;
    }

    public void setAllowStateLoss(boolean allow) {
        allowStateLoss = allow;
    }

    public void setFadePercent(float percent) {
        dragHelper.setScrimAlpha(percent);
    }

    public void setNeedDetachThirdFragment(boolean need) {
        this.needDetachThirdFragment = need;
    }

    public void setOnFragSlideListener(OnFragSlideListener listener) {
        this.listener = listener;
    }

    public void setScrollBehindScale(float scale) {
        dragHelper.setParallaxRatio(scale);
    }


    /**
     * Shared by all containers; its counter only moves forward.
     */
    private static IdtTagCreator tagCreator = new IdtTagCreator(2131439616);

    static class IdtTagCreator {
        private int counter = 0;
        private int baseId;

        IdtTagCreator(int baseId) {
            this.baseId = baseId;
        }

        /**
         * Tries prefix_0, prefix_1, … and returns the first tag the manager does not know. The
         * counter is not advanced on return, so the same tag comes back until a fragment is added
         * under it; e.g. if FRAG_SLIDE_x_0 exists, counter becomes 1 and FRAG_SLIDE_x_1 is
         * returned.
         */
        String createUniqueTag(FragmentManager fm, @NonNull String prefix) {
            String tag;
            for (; ; ) {
                tag = prefix + "_" + counter;
                if (fm.findFragmentByTag(tag) == null) {
                    return tag;
                }
                counter++;
            }
        }

    }


}
