/*
 * Moves the top fragment's view horizontally with a ViewDragHelper. An enter slides a newly pushed
 * view in from beyond the right edge to the left padding. An exit, started by a call or by a user
 * drag, slides it out to the right while the view beneath follows with a parallax lag. The phase
 * methods set direction, lay out views and notify the internal listener in a fixed order, and
 * subclasses supply the shared fragment stack through getFragmentStack. The host must forward
 * computeScroll, dispatchDraw, interception and touch events here; when the drag state returns to
 * idle, the view's final left picks endEnter or endExit.
 */
package com.cybezo.widget.fragslide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.widget.NullSafeStack;
import com.cybezo.widget.WidgetUtils;

public abstract class FragSlideDragHelper {
    @NonNull
    private final OnFragSlideInternalListener listener;
    @NonNull
    final ViewGroup container;
    final ViewDragHelper dragger;

    enum Direction {
        //正在进入中
        ENTER,//正在返回中
        EXIT
    }

    /**
     * Fraction of the content width by which the view underneath lags behind the sliding view; see
     * onViewPositionChanged.
     */
    float parallaxRatio = 0.33f;
    /**
     * Null when no slide is in progress; set by startEnter/startExit and cleared by
     * endEnter/endExit, and onViewReleased ignores releases while it is null.
     */
    Direction direction;


    /**
     * Width in pixels of the shadow strip drawn left of the sliding view.
     */
    private int shadowWidth = 30;
    private final Paint shadowPaint = new Paint();
    private Drawable shadowDrawable;
    /**
     * Multiplier on the scrim's maximum alpha of 255; zero or less disables the scrim.
     */
    private float scrimAlpha = 1.f;

    public FragSlideDragHelper(@NonNull ViewGroup container, @NonNull OnFragSlideInternalListener listener) {
        this.container = container;
        dragger = ViewDragHelper.create(container, dragCallback);
        this.listener = listener;
    }

    private void log(String s) {
        Log.d(FragSlideDragHelper.class.getSimpleName(), s);
    }

    /**
     * dx is the top view's left minus padding. Example: width 1000, dx 250 gives progress 25; exit
     * reports (prev, cur, 25), while enter reports (cur, prev, 75) so the value counts how far the
     * entering view has come in.
     */
    private void dispatchSlideProgress(int dx) {
        int progress = (int) Math.abs((float) dx / (float) getContentWidth() * 100.0f);
        NullSafeStack<Fragment> fragmentStack = getFragmentStack();
        Fragment cur = fragmentStack.peek();
        Fragment prev = fragmentStack.peek(1);
        if (direction == Direction.ENTER) {
            listener.onSlideProgress(cur, prev, 100 - progress);
        } else if (direction == Direction.EXIT) {
            listener.onSlideProgress(prev, cur, progress);
        }
    }

    final int getContentWidth() {
        return container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
    }

    /**
     * Brings prev then cur to front so cur draws on top, and parks cur one content width to the
     * right. Example: padding 0, width 1000 lays it out at 1000..2000, the start point for the
     * enter slide.
     */
    private void layoutForEnter() {
        log("------------layoutStartEnter");
        int contentWidth = getContentWidth();
        int offsetX = container.getPaddingLeft();
        NullSafeStack<Fragment> fragmentStack = getFragmentStack();
        Fragment cur = fragmentStack.peek();

        Fragment prev = fragmentStack.peek(1);
        View curView = null;
        if (cur != null) {
            curView = cur.getView();
        }
        View prevView = null;
        if (prev != null) {
            prevView = prev.getView();
        }
        if (prevView != null) {
            prevView.bringToFront();
        }
        if (curView != null) {
            int startX = offsetX + contentWidth;
            curView.bringToFront();
            curView.layout(startX, curView.getTop(), startX + contentWidth, curView.getBottom());
        }
    }

    /**
     * Puts the top view at its rest position and on top before it slides out.
     */
    private void layoutForExit() {
        log("------------layoutStartExit");
        int contentWidth = getContentWidth();
        int offsetX;
        Fragment cur = getFragmentStack().peek();
        View curView = null;
        if (cur != null) {
            curView = cur.getView();
        }
        if (curView != null) {
            offsetX = container.getPaddingLeft();
            curView.bringToFront();
            curView.layout(offsetX, curView.getTop(), offsetX + contentWidth, curView.getBottom());
        }
    }

    /**
     * Only restores z-order; the view positions are left to the drag helper.
     */
    private void layoutForOrigin() {
        log("------------layoutOrigin");
        Fragment cur = getFragmentStack().peek();
        View curView = null;
        if (cur != null) {
            curView = cur.getView();
        }
        if (curView != null) {
            curView.bringToFront();
        }
    }

    /**
     * The listener runs before layout, so the container makes the previous view visible before the
     * top view is moved.
     */
    final void startExit() {
        log("------------startExit");
        direction = Direction.EXIT;
        listener.onExitStart();
        layoutForExit();
    }

    /**
     * onExitFinishing pops the stack first, so layoutForOrigin brings the new top to the front.
     */
    final void endExit() {
        log("------------endExit");
        direction = null;
        listener.onExitFinishing();
        layoutForOrigin();
        listener.onExitEnd();
    }

    private void startEnter() {
        log("------------startEnter");
        direction = Direction.ENTER;
        listener.onEnterStart();
        layoutForEnter();
    }

    /**
     * direction is read before it is cleared; only ENTER counts as a completed enter, while a drag
     * settled back in place reports false.
     */
    final void endEnter() {
        log("------------endEnter");
        Direction willEnter = direction;
        direction = null;
        listener.onEnterFinishing(willEnter == Direction.ENTER);
        layoutForOrigin();
        listener.onEnterEnd(willEnter == Direction.ENTER);
    }


    public void setParallaxRatio(float ratio) {
        this.parallaxRatio = ratio;
    }

    //调用者实现，返回Container维持的FragmentStack
    @NonNull
    public abstract NullSafeStack<Fragment> getFragmentStack();

    public void setShadowWidth(int width) {
        this.shadowWidth = width;
    }

    public void dispatchDraw(Canvas canvas) {
        log("--------dispatchDraw");
        drawShadow(canvas);
        drawScrim(canvas);
    }

    public void setShadowDrawable(Drawable drawable) {
        this.shadowDrawable = drawable;
    }

    /**
     * startEnter parks the view offscreen, then it slides to the left padding. If the view is
     * missing or the slide cannot start, or no animation is wanted, the enter ends at once.
     */
    public void enter(boolean needAnim) {
        startEnter();

        if (needAnim) {
            Fragment cur = getFragmentStack().peek();
            View curView = null;
            if (cur != null) {
                curView = cur.getView();
            }
            if (curView == null || !dragger.smoothSlideViewTo(curView, container.getPaddingLeft(), curView.getTop())) {
                endEnter();
                return;
            }
            ViewCompat.postInvalidateOnAnimation(container);
        } else {
            endEnter();
        }
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        log("------------onLayout---changed : " + changed);
    }

    /**
     * A child that can scroll horizontally at the touch point keeps the gesture. Otherwise the
     * down point is remembered, and an idle move that has gone more vertical than horizontal is
     * left alone. Example: down (100,100), move (110,130) gives 10 horizontal and 30 vertical, so
     * no interception. Everything else goes to ViewDragHelper, which captures only through
     * tryCaptureView.
     */
    public boolean shouldIntercept(MotionEvent event) {
        //正在滚动，则进行拦截
        if (dragger.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
            return true;
        }
        if (WidgetUtils.canScrollHorizontallyAt(container, event)) {
            log("---onInterceptTouchEvent---canChildScrollRight");
            return false;
        } else {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                lastTouchPoint = new PointF(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_MOVE && dragger.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                //此处的优先级判断，是判断action_move相对down，是否先横向再纵向
                if (lastTouchPoint != null) {
                    float moveX = Math.abs(event.getX() - lastTouchPoint.x);
                    float moveY = Math.abs(event.getY() - lastTouchPoint.y);
                    if (moveY > moveX) {
                        //纵向优先，不拦截水平向右拖动事件
                        return false;
                    }
                } else {
                    lastTouchPoint = new PointF(event.getX(), event.getY());
                    //没有收到down进行事件分发
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                lastTouchPoint = null;
            }
        }
        return dragger.shouldInterceptTouchEvent(event);
    }

    private PointF lastTouchPoint = null;

    public void setScrimAlpha(float alpha) {
        this.scrimAlpha = alpha;
    }

    /**
     * Places the drawable in a strip ending at the top view's left edge. Example: left 400, width
     * 30 gives bounds 370..400.
     */
    public void drawShadow(Canvas canvas) {
        if (shadowDrawable == null || shadowWidth <= 0) {
            return;
        }
        NullSafeStack<Fragment> fragmentStack = getFragmentStack();
        Fragment cur = fragmentStack.peek();
        View curView = null;
        if (cur != null) {
            curView = cur.getView();
        }
        if (curView != null) {
            int right = curView.getLeft() - shadowWidth;
            shadowDrawable.setBounds(right, curView.getTop(), right + shadowWidth, curView.getBottom());
            shadowDrawable.draw(canvas);
        }
    }

    /**
     * The slide targets padding plus content width. When the animation settles,
     * onViewDragStateChanged sees a non-rest left and calls endExit.
     */
    public void exit(boolean needAnim) {
        startExit();

        if (needAnim) {
            Fragment cur = getFragmentStack().peek();
            View curView = null;
            if (cur != null) {
                curView = cur.getView();
            }
            if (curView == null || !dragger.smoothSlideViewTo(curView, container.getPaddingLeft() + getContentWidth(), curView.getTop())) {
                return;
            }
            ViewCompat.postInvalidateOnAnimation(container);
        } else {
            endExit();
        }
    }

    /**
     * True only while settling after a release or programmatic slide, not while a finger is
     * dragging.
     */
    public boolean isDragging() {
        return dragger.getViewDragState() == ViewDragHelper.STATE_SETTLING;
    }

    /**
     * Returns false while settling, so events are not consumed during the animation.
     */
    public boolean onTouch(MotionEvent event) {
        //正在滚动，则信任预先的判断：获取够优先判断权的一方（即优先响应事件的MotionSource），不做其他控制
        //hack，正在滚动时，continueSetting方法会自己控制其滚动，对面touch事件已经无用,这里不做消费返回，外部已由控制
        if (dragger.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
            return false;
        }
        dragger.processTouchEvent(event);
        return true;
    }

    /**
     * Draws black from the left padding to the top view's left edge, dimming the revealed view.
     * Alpha is scrimAlpha*255*|1-left/width|; e.g. scrimAlpha 1, left 250, width 1000 gives 191.
     */
    public void drawScrim(Canvas canvas) {
        //长度的百分比
        if (scrimAlpha <= 0) {
            return;
        }

        Fragment cur = getFragmentStack().peek();
        View curView = null;
        if (cur != null) {
            curView = cur.getView();
        }
        if (curView != null) {
            int left = curView.getLeft();
            float progress = left * 1.0f / getContentWidth();
            int alpha = (int) (scrimAlpha * 255 * Math.abs(1.0f - progress));
            shadowPaint.setColor(Color.argb(alpha, 0, 0, 0));
            int offNearX = container.getPaddingLeft();
            canvas.drawRect(offNearX, curView.getTop(), curView.getLeft(), curView.getBottom(), shadowPaint);
        }

    }

    public boolean isIdle() {
        return dragger.getViewDragState() == ViewDragHelper.STATE_IDLE;
    }

    /**
     * Returns true and schedules another frame while the settle animation still has distance to
     * cover.
     */
    public boolean continueSettling() {
        if (dragger.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(container);
            return true;
        }
        return false;
    }

    /**
     * Relays drag events to the phase methods, keeps the top view between rest and fully out, and
     * moves the view beneath with it.
     */
    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dx > 0)
                return Math.min(left, container.getPaddingLeft() + container.getWidth());
            else
                return Math.max(left, container.getPaddingLeft());
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        }

        // A user drag counts as an exit start, so the previous view is shown and the parent stops
        // intercepting. At idle, a left equal to the padding means the view rests in place
        // (endEnter); any other left means it slid out (endExit).
        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                startExit();
                container.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (state == ViewDragHelper.STATE_IDLE) {
                Fragment cur = getFragmentStack().peek();
                View curView = null;
                if (cur != null) {
                    curView = cur.getView();
                }
                if (curView != null) {
                    if (curView.getLeft() == container.getPaddingLeft()) {
                        endEnter();
                    } else {
                        endExit();
                    }
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            NullSafeStack<Fragment> fragmentStack = getFragmentStack();
            Fragment cur = fragmentStack.peek();
            Fragment prev = fragmentStack.peek(1);
            View curView = null;
            View prevView = null;
            if (cur != null) {
                curView = cur.getView();
            }
            if (prev != null) {
                prevView = prev.getView();
            }
            int offXLeft = container.getPaddingLeft();
            int contentWidth = getContentWidth();
            if (prevView != null) {
                int curRight = changedView.getLeft();
                float progress = Math.abs((curRight - offXLeft - contentWidth) * 1.0f / contentWidth);
                int newLeft = (int) (curRight - contentWidth + parallaxRatio * contentWidth * progress);
                prevView.offsetLeftAndRight(newLeft - prevView.getLeft());
            }
            if (curView != null) {
                // Moves the top view along when some other view was the one dragged, so both stay
                // in step.
                if (curView != changedView) {
                    curView.offsetLeftAndRight(dx);
                }
                dispatchSlideProgress(curView.getLeft() - offXLeft);
            }
            container.postInvalidate();
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Lets the parent intercept again once the finger is up.
            container.getParent().requestDisallowInterceptTouchEvent(false);

            // A fling only counts when it is faster than four times the helper's minimum velocity.
            float minXVel = dragger.getMinVelocity() * 4;
            int offXLeft = container.getPaddingLeft();
            int contentWidth = getContentWidth();
            if (direction == null) {
                return;
            }

            Fragment cur = getFragmentStack().peek();

            View curView = null;
            if (cur != null) {
                curView = cur.getView();
            }
            if (curView == null) {
                return;
            }
            if (direction == Direction.ENTER || direction == Direction.EXIT) {
                int left = curView.getLeft();
                //归0或恢复到原始位置，
                if (left == offXLeft || left == offXLeft + contentWidth) {
                    dragger.abort();
                    return;
                }

                // a fast fling back or a small offset settles in place, anything else slides out
                boolean settling;
                // && binds before ||. Example: width 900, slow release at left 250 is within 300,
                // so it settles back; at left 400 it slides out.
                if (xvel < -minXVel || !(xvel > minXVel) && Math.abs(left - offXLeft) <= contentWidth / 3) {
                    settling = dragger.smoothSlideViewTo(curView, offXLeft, curView.getTop());
                } else {
                    settling = dragger.smoothSlideViewTo(curView, offXLeft + contentWidth, curView.getTop());
                }
                if (settling) {
                    ViewCompat.postInvalidateOnAnimation(container);
                }
            }
        }

        // Only the top fragment's view is captured, so drags on other children are ignored.
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            //总层数在一层以下，不ViewClicked额外响应动作，也不消费touchEvent
            NullSafeStack<Fragment> fragmentStack = getFragmentStack();
            int size = fragmentStack.size();
            if (size <= 1) {
                return false;
            }
            Fragment cur = fragmentStack.peek();
            View curView = null;
            if (cur != null) {
                curView = cur.getView();
            }
            return child == curView;
        }
    };
}
