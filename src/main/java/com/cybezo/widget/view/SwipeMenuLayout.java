/*
 * A horizontal swipe-to-reveal container: one content child slides beside or over optional left
 * and right menu children, chosen by their layout params' position. Touches feed a ViewDragHelper
 * that captures only the content view. Its callback clamps the drag to the menu widths, moves the
 * menus with the content in side-by-side mode, and on release settles fully open or closed, with
 * computeScroll stepping the animation. onLayout assigns contentView, which isClosed and the touch
 * methods then dereference. Each attached layout registers in a shared manager that can close
 * every open menu when a touch lands elsewhere.
 */
package com.cybezo.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;

import com.cybezo.widget.WidgetUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeMenuLayout extends ViewGroup {

    final static String TAG = "SwipeMenuLayout";

    /**
     * Created in init from every constructor; it runs both the finger drag and the settle
     * animations.
     */
    ViewDragHelper dragHelper;
    View leftMenuView;

    /**
     * When false, touch handling falls back to ViewGroup and canScrollHorizontally gives the
     * default answer.
     */
    private boolean swipeEnabled = true;
    View rightMenuView;
    View contentView;

    /**
     * Filled by the overridden setOnClickListener; contentClickListener calls it with this layout,
     * not the content, as the clicked view.
     */
    View.OnClickListener userClickListener;
    /**
     * One-shot: the drag callback clears it every time the drag state returns to idle.
     */
    SwipeMenuLayout$OnSwipeListener swipeListener;

    /**
     * Installed on the content view by onLayout when the content has no click listener of its own.
     */
    private View.OnClickListener contentClickListener = new OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Clicks while any menu is open, including mid-animation, are dropped.
            if (!isClosed()) return;
            if (userClickListener != null) {
                userClickListener.onClick(SwipeMenuLayout.this);
            } else {
                // With no user listener, the click goes to a parent View; from API 15 only if that
                // parent has listeners, since hasOnClickListeners exists only from that level.
                ViewParent p = getParent();
                if (p != null && (p instanceof View)) {
                    if (Build.VERSION.SDK_INT < 15) {
                        ((View) p).performClick();
                    } else if (((View) p).hasOnClickListeners()) {
                        ((View) p).performClick();
                    }
                }
            }
        }
    };

    // 1 = overlay mode, otherwise menus are laid out beside the content
    private int swipeMode = 0;

    /**
     * Drives the drag: decides what may be captured, bounds its movement, keeps the menus in step
     * and chooses where a released drag settles.
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {


        @Override
        public boolean tryCaptureView(View view, int i) {
            // Only the content is captured, so self in offsetChildren is always the content view.
            return view == contentView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Rightward moves (dx > 0) are capped by clampLeft, the others floored by clampRight;
            // e.g. padding 0 and a 120px left menu turn a proposed left of 200 into 120.
            return dx > 0 ? clampLeft(child, left) : clampRight(child, left);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets ViewDragHelper capture the content even over clickable
            // children; with no menus it is 0.
            int width = 0;
            if (leftMenuView != null) {
                width += leftMenuView.getMeasuredWidth();
            }
            if (rightMenuView != null) {
                width += rightMenuView.getMeasuredWidth();
            }
            return width;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // Once a drag starts the parent is told not to intercept, so it cannot take over
            // mid-swipe; onViewReleased lifts this again.
            if (state == ViewDragHelper.STATE_DRAGGING){
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (state == ViewDragHelper.STATE_IDLE) {
                // Reports whether a menu ended open, then drops the listener so it fires for this
                // one settle only.
                if (swipeListener != null) {
                    swipeListener.onSwipe(!isClosed());
                }
                setOnSwipeListener(null);
            }
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.d(TAG, "dragCallback------onViewPositionChanged" +
                    "--left:" + left +
                    "--top:" + top +
                    "--dx:" + dx +
                    "--dy:" + dy);
            // ViewDragHelper has already moved the content by dx; this moves the other children as
            // the mode requires.
            offsetChildren(changedView, dx);
        }


        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            super.onViewReleased(child, xvel, yvel);
            getParent().requestDisallowInterceptTouchEvent(false);
            Log.d(TAG, "dragCallback------onViewReleased--xvel:" + xvel + " ---yvel:" + yvel);
            final int settleDestX;
            final int leftSpace = getPaddingLeft();
            final int left = contentView.getLeft();
            // The helper's minimum fling velocity separates a fling from a slow release.
            final float sensitivityRange = dragHelper.getMinVelocity();
            boolean change = false;
            // Content left of rest means the right menu is showing: a leftward fling opens it, and
            // a slow release opens it only past half its width. E.g. padding 0, 200px menu, left
            // -120, xvel 0: 120 > 100, so it settles at -200; at -60 it settles back to 0.
            if (left < leftSpace && rightMenuView != null) {//往左开
                int rightWidth = rightMenuView.getMeasuredWidth();
                if ((xvel < -sensitivityRange) ||
                        ((xvel <= sensitivityRange) && (Math.abs(left - leftSpace) > rightWidth / 2))) {
                    settleDestX = getPaddingLeft() - rightMenuView.getMeasuredWidth();
                    change = dragHelper.smoothSlideViewTo(contentView, settleDestX, getPaddingTop());
                } else {
                    settleDestX = getPaddingLeft();
                    change = dragHelper.smoothSlideViewTo(contentView, settleDestX, getPaddingTop());
                }
            } else if (left == leftSpace) {//已经关闭
                // Already at rest, so any pending movement is stopped.
                dragHelper.abort();
            } else {
                // Left menu showing: it opens unless flung left, and only when flung right or
                // dragged past half its width; every other case, including no left menu, settles
                // back to rest.
                if (left > leftSpace && leftMenuView != null //往右开
                        && !(xvel < -sensitivityRange)
                        && ((xvel > sensitivityRange)
                        || (Math.abs(left - leftSpace) > leftMenuView.getMeasuredWidth() / 2))) {
                    settleDestX = getPaddingLeft() + leftMenuView.getMeasuredWidth();
                    change = dragHelper.smoothSlideViewTo(contentView, settleDestX, getPaddingTop());
                } else {
                    settleDestX = getPaddingLeft();
                    change = dragHelper.smoothSlideViewTo(contentView, settleDestX, getPaddingTop());
                }

            }
            // A started slide needs an invalidation so computeScroll begins stepping it.
            if (change){
                ViewCompat.postInvalidateOnAnimation(SwipeMenuLayout.this);
            }
        }
    };

    public SwipeMenuLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }


    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }


    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Upper bound for the content's left edge: rest position plus the left menu width, e.g.
     * padding 16 and a 120px menu give 136. Without a left menu the content cannot go past its
     * rest position. Uses getWidth, so the menu must already be laid out.
     */
    final int clampLeft(View child, int left) {
        if (leftMenuView == null) {
            return Math.min(left, child == contentView ? getPaddingLeft() : getWidth());
        } else {
            return Math.min(left, getPaddingLeft() + leftMenuView.getWidth());
        }
    }

    /**
     * Called by every constructor; XML may turn swiping off or pick overlay mode (swipe_mode 1),
     * defaulting to swiping on and side-by-side menus.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        dragHelper = ViewDragHelper.create(this, dragCallback);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.widget_SwipeMenuLayout, defStyleAttr, defStyleRes);
            swipeEnabled = ta.getBoolean(R.styleable.widget_SwipeMenuLayout_widget_swipe_enabled, true);
            swipeMode = ta.getInt(R.styleable.widget_SwipeMenuLayout_widget_swipe_mode, 0);
            ta.recycle();
        }
    }

    /**
     * Runs from onLayout, so a Button menu in overlay mode fails at layout with
     * IllegalArgumentException.
     */
    private void checkMenuNotButton(View view) {
        if (swipeMode == 1 && view instanceof Button) {
            throw new IllegalArgumentException("left or right can not be Button in overlay mode");
        }
    }

    /**
     * Lower bound for the content's left edge: padding minus the right menu width, e.g. padding 16
     * and a 200px menu give -184. With no right menu the content's floor is 0.
     */
    final int clampRight(View child, int left) {
        if (rightMenuView == null) {
            return Math.max(left, child == contentView ? 0 : -child.getWidth());
        }

        return Math.max(left, getPaddingLeft() - rightMenuView.getWidth());
    }

    /**
     * Overlay mode (1) leaves menus fixed; any other mode moves them along with the content.
     */
    final void offsetChildren(View self, int dx) {
        if (swipeMode == 1) {
            offsetContentOnly(self, dx);
        } else {
            offsetAllChildren(self, dx);
        }
    }

    /**
     * Every other child shifts by the same dx, so the menus stay attached to the content's edges.
     */
    private void offsetAllChildren(View self, int dx) {
        if (dx == 0) return;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != self) {
                child.offsetLeftAndRight(dx);
            }
        }
    }

    /**
     * Closed means the content spans exactly padding left to padding left plus its measured width;
     * any offset, even mid-animation, counts as open. Throws if called before onLayout has set
     * contentView.
     */
    final boolean isClosed() {
        return contentView.getLeft() == getPaddingLeft() &&
                contentView.getRight() == (getPaddingLeft() + contentView.getMeasuredWidth());
    }

    /**
     * Every child not tagged as a menu goes to the top-left padding corner at its measured size,
     * so each layout pass puts the content back at the closed position without animation.
     */
    private void layoutCenterChildren() {
        int top = getPaddingTop();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;

            SwipeMenuLayout$LayoutParams params = (SwipeMenuLayout$LayoutParams) child.getLayoutParams();
            // -1 = left menu, 1 = right menu
            if (params.position == -1 || params.position == 1)
                continue;

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int l = getPaddingLeft();
            child.layout(l, top, l + childWidth, top + childHeight);
        }
    }

    /**
     * Because self is always the content view, nothing moves here, and the menus stay fixed while
     * the content slides across them.
     */
    private void offsetContentOnly(View self, int dx) {
        if (dx == 0) return;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != self) {
                if (child == contentView) child.offsetLeftAndRight(dx);
            }
        }
    }

    /**
     * Side-by-side placement: the left menu ends at the content's left edge and the right menu
     * starts at its right edge, e.g. content 0..360 and an 80px right menu gives 360..440, outside
     * the closed view. Reads contentView bounds, so it must follow layoutCenterChildren.
     */
    private void layoutMenusOutside() {
        int top = getPaddingTop();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;

            SwipeMenuLayout$LayoutParams params = (SwipeMenuLayout$LayoutParams) child.getLayoutParams();
            if (params.position != -1 && params.position != 1)
                continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int l = 0;
            switch (params.position) {
                case -1:
                    l = contentView.getLeft() - childWidth;
                    break;
                case 1:
                    l = contentView.getRight();
                    break;
            }

            child.layout(l, top, l + childWidth, top + childHeight);
        }
    }

    /**
     * Overlay placement: each menu is aligned with the matching content edge, underneath it, e.g.
     * content 0..360 and an 80px right menu gives 280..360. The content covers them because
     * onLayout makes it the last child.
     */
    private void layoutMenusOverlay() {
        int top = getPaddingTop();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;

            SwipeMenuLayout$LayoutParams params = (SwipeMenuLayout$LayoutParams) child.getLayoutParams();
            if (params.position != -1 && params.position != 1)
                continue;

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int l = 0;
            switch (params.position) {
                case -1:
                    l = contentView.getLeft();
                    break;
                case 1:
                    l = contentView.getRight() - childWidth;
                    break;
            }

            child.layout(l, top, l + childWidth, top + childHeight);
        }
    }

    /**
     * Replaces any pending listener; null clears it.
     */
    final void setOnSwipeListener(SwipeMenuLayout$OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public SwipeMenuLayout$LayoutParams createLayoutParams(AttributeSet attrs) {
        return new SwipeMenuLayout$LayoutParams(getContext(), attrs);
    }

    protected SwipeMenuLayout$LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new SwipeMenuLayout$LayoutParams(p);
    }

    public void closeMenu() {
        closeMenu(null);
    }

    /**
     * Does nothing before the first layout or while a drag or settle is running. The runnable runs
     * only if the layout comes to rest closed, through the one-shot swipe listener.
     */
    public void closeMenu(final Runnable runnable) {
        if (contentView == null) {
            return;
        } else if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            return;
        } else {
            if (runnable != null) {
                setOnSwipeListener(new SwipeMenuLayout$OnSwipeListener() {
                    @Override
                    public void onSwipe(boolean opened) {
                        if (!opened) {
                            runnable.run();
                        }
                    }
                });
            }
            // True means a slide started, and the invalidation keeps computeScroll stepping it.
            if (dragHelper.smoothSlideViewTo(contentView, getPaddingLeft(), getPaddingTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * Children added without params get full width, wrap height and position 0, so they become
     * content.
     */
    protected SwipeMenuLayout$LayoutParams createDefaultLayoutParams() {
        return new SwipeMenuLayout$LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Negative direction asks whether the content can still move right: true when the right menu
     * is open or the left menu is not fully open. Positive direction mirrors this for moving left.
     * Falls back to the default when swiping is off or the needed menu is missing.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (swipeEnabled) {
            int x = contentView.getLeft();
            if (direction < 0) {
                if (x < getPaddingLeft()) return true;
                if (leftMenuView != null) {
                    return x < getPaddingLeft() + leftMenuView.getMeasuredWidth();
                }
            } else {
                if (x > getPaddingLeft()) return true;
                if (rightMenuView != null) {
                    return x > getPaddingLeft() - rightMenuView.getMeasuredWidth();
                }
            }
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof SwipeMenuLayout$LayoutParams;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling(true) advances the slide one frame and stays true while it runs, so
        // another frame is requested.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the shared manager find this layout until it is detached.
        SwipeMenuLayoutManager.getInstance().addLayout(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SwipeMenuLayoutManager.getInstance().removeLayout(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        int state = dragHelper.getViewDragState();
        // During a settle every event is taken from the children.
        if (state == ViewDragHelper.STATE_SETTLING) return true;

        // A press on the content while a menu is open closes the menu and consumes the gesture, so
        // the content's click handling never sees it. The point goes through
        // WidgetUtils.toScreenPoint before the hit test.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isClosed() && (state == ViewDragHelper.STATE_IDLE)) {
            PointF pointF = WidgetUtils.toScreenPoint(this, event);
            if (WidgetUtils.isPointInView(contentView, pointF.x, pointF.y)) {
                closeMenu();
                return true;
            }
        }
        boolean result = swipeEnabled ? dragHelper.shouldInterceptTouchEvent(event) : super.onInterceptTouchEvent(event);
        Log.d(TAG, "shouldInterceptTouchEvent----" + result);
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Stays true unless the content is already the last child.
        boolean needsRequestLayout = true;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            SwipeMenuLayout$LayoutParams params = (SwipeMenuLayout$LayoutParams) child.getLayoutParams();
            // If several children share a position, the last one wins; other position values are
            // ignored here.
            switch (params.position) {
                case 0:
                    contentView = child;
                    if (i == childCount - 1) needsRequestLayout = false;
                    break;
                case -1:
                    leftMenuView = child;
                    checkMenuNotButton(leftMenuView);
                    break;
                case 1:
                    rightMenuView = child;
                    checkMenuNotButton(rightMenuView);
                    break;
            }
        }
        // Layout cannot proceed without a position-0 child.
        if (contentView == null) {
            throw new RuntimeException("Center view must be added");
        }
        // Moving the content last makes it draw over the menus; bringChildToFront requests another
        // layout, and on that pass the content is last, so it is not moved again.
        if (needsRequestLayout) bringChildToFront(contentView);

        // Below API 15 the internal listener is always set; from 15 only when the content has
        // none.
        if (Build.VERSION.SDK_INT < 15) {
            contentView.setOnClickListener(contentClickListener);
        } else if (!contentView.hasOnClickListeners()) {
            contentView.setOnClickListener(contentClickListener);
        }

        // Content first, because both menu layouts read its bounds.
        layoutCenterChildren();

        if (swipeMode == 1) {
            layoutMenusOverlay();
        } else {
            layoutMenusOutside();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int childCount = getChildCount();
        int maxHeight = 0;

        // wmode is read from the height spec.
        int wmode = MeasureSpec.getMode(heightMeasureSpec);
        if (wmode == MeasureSpec.EXACTLY) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Without an exact height, children are measured once, then all are measured again at
            // the tallest one's exact height, e.g. children 48 and 72 tall both end up 72.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }

            if (maxHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
                measureChildren(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // Final height is the tallest visible child plus vertical padding, at least the suggested
        // minimum.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }

        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());

        // Width ignores the children: the spec size when exact, otherwise the suggested minimum
        // width limited by the spec.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(maxHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) return super.onTouchEvent(event);

        int state = dragHelper.getViewDragState();
        // During a settle the event is not consumed; otherwise every event feeds the drag helper
        // and is consumed.
        if (state == ViewDragHelper.STATE_SETTLING) return false;
        dragHelper.processTouchEvent(event);
        return true;
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the listener rather than making the layout itself clickable; contentClickListener
        // later delivers it.
        userClickListener = l;
    }

    public void setSwipeEnable(boolean enable) {
        // Takes effect from the next touch event; a menu already open stays open.
        swipeEnabled = enable;
    }

    /**
     * Process-wide registry of attached layouts, filled by onAttachedToWindow and emptied by
     * onDetachedFromWindow; it keeps references until detach.
     */
    public static class SwipeMenuLayoutManager {

        static final SwipeMenuLayoutManager INSTANCE = new SwipeMenuLayoutManager();

        final Set<SwipeMenuLayout> layouts = new HashSet<>();

        public static SwipeMenuLayoutManager getInstance() {
            return INSTANCE;
        }

        final void addLayout(SwipeMenuLayout layout) {
            layouts.add(layout);
        }

        final void removeLayout(SwipeMenuLayout layout) {
            layouts.remove(layout);
        }

        /**
         * Only ACTION_DOWN with a non-null activity and at least one registered layout does
         * anything. Returns true only when open menus were closed.
         */
        public boolean closeMenusOnTouch(Activity activity, MotionEvent event) {
            boolean result = false;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && activity != null
                    && !layouts.isEmpty()) {
                List<SwipeMenuLayout> opened = new ArrayList<>();
                for (SwipeMenuLayout layout : layouts) {
                    // Layouts that are not shown are skipped.
                    if (!layout.isShown()) continue;
                    if (!layout.isClosed()) {
                        opened.add(layout);
                    }
                }
                if (!opened.isEmpty()) {
                    boolean needsClose = true;
                    Window window = activity.getWindow();
                    View decorView = window.getDecorView();
                    if (decorView instanceof ViewGroup) {
                        // Views under the touch point are collected from the activity's decor
                        // view.
                        List<View> viewList = WidgetUtils.findViewsAt(((ViewGroup) decorView), event.getX(), event.getY());
                        if (viewList != null && !viewList.isEmpty()) {
                            for (View view : viewList) {
                                for(SwipeMenuLayout layout : opened) {
                                    // If the touch lands on any open layout, that layout handles
                                    // the touch itself and nothing is closed.
                                    if (layout == view) {
                                        needsClose = false;
                                        break;
                                    }
                                }
                            }
                        }
                        // Otherwise every open, shown layout animates closed; a decor view that is
                        // not a ViewGroup closes nothing.
                        if (needsClose) {
                            for (SwipeMenuLayout layout : opened) {
                                layout.closeMenu();
                            }
                            result = true;
                        }
                    }
                }
            }
            return result;
        }
    }
}
