/*
 * A SwipeRefreshLayout that adds load-more on top of pull-to-refresh. After each layout it finds
 * its first ListView or RecyclerView child and wraps it in the matching CustomLoadManager, passing
 * itself as that manager's ILoadView. Touch dispatch records the raw Y of the down and of the
 * latest move, so isPullEnough can tell whether there was an upward drag of at least the touch
 * slop. startLoad sets the loading flag and calls the OnLoadListener shortly afterwards, unless a
 * refresh is running. stopLoading hides the load view and resets the recorded positions, and while
 * loading the layout never intercepts touches.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.AbsListView;

public class CustomRefreshLayout extends SwipeRefreshLayout implements CustomLoadManager.ILoadView {
    /**
     * The system's scaled touch slop in pixels. It is the minimum upward pull for a load and also
     * the horizontal distance past which interception is given up.
     */
    private int touchSlop;
    private boolean loadEnable = true;
    /**
     * Becomes true only when loadEnable is also true; see setLoading.
     */
    private boolean loading = false;
    private CustomRefreshLayout.OnScrollListener onScrollListener = null;
    CustomRefreshLayout.OnLoadListener onLoadListener;
    /**
     * Raw screen Y of the last down and of the last move. Both are reset to 0 when loading ends.
     */
    private int touchDownY;
    private int touchMoveY;
    /**
     * X of the down in this view's own coordinates, used only by onInterceptTouchEvent.
     */
    private float touchDownX = 0;
    /**
     * Created lazily on layout or on setLoading. It stays null when no child is a ListView or
     * RecyclerView, and then setLoading does nothing.
     */
    private CustomLoadManager loadManager;
    /**
     * The last colors passed to setColorSchemeColors, kept for getSchemeColors.
     */
    private int[] schemeColors;

    public CustomRefreshLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        // The one-argument constructor passes null attrs here, and the fallbacks below then give a
        // black progress color on a white background.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.widget_CustomRefreshLayout);
        // Goes through the overridden setColorSchemeColors, so schemeColors is recorded too.
        setColorSchemeColors(a.getColor(R.styleable.widget_CustomRefreshLayout_widget_progress_color, Color.BLACK));
        setProgressBackgroundColorSchemeColor(a.getColor(R.styleable.widget_CustomRefreshLayout_widget_progress_background_color, Color.WHITE));
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout. The null check inside creates the manager only once, but prepare()
        // is called on each pass.
        initLoadManager();
    }

    private void initLoadManager() {
        if (loadManager == null) {
            // The first ListView or RecyclerView child wins, and children of other types are
            // skipped.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof ListView) {
                    loadManager = new CustomLoadManager.ListViewLoadManager((ListView) view, this);
                    break;
                } else if (view instanceof RecyclerView) {
                    loadManager = new CustomLoadManager.RecyclerLoadManager((RecyclerView) view, this);
                    break;
                }
            }
        }
        if (loadManager != null) {
            loadManager.prepare();
        }
    }

    @Override
    public boolean isPullEnough() {
        // True when the finger moved up by at least the slop. For example, a down at 800 and a
        // move at 780 with a slop of 16 gives 20 >= 16.
        return touchDownY - touchMoveY >= this.touchSlop;
    }

    @Override
    public boolean isLoadEnable() {
        return loadEnable;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void startLoad() {
        // A load and a refresh are exclusive: nothing starts while the refresh spinner is active,
        // and nothing starts without a listener.
        if (onLoadListener != null && !isRefreshing()) {
            setLoading(true);
            // The listener runs 20 ms later on the UI thread, after setLoading has already asked
            // the manager to show its loading view.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadListener.onLoad();
                }
            }, 20);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so the down and move values stay comparable
                // while the child content scrolls.
                touchDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoveY = (int) ev.getRawY();
                break;
            default:
                break;
        }
        // Positions are recorded before the parent handles the event, so every event still reaches
        // the refresh gesture and the children.
        return super.dispatchTouchEvent(ev);
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    public void setLoading(boolean loading) {
        // Makes sure the manager exists even if this is called before the first layout. Without a
        // list child, the method returns and the flag stays as it was.
        initLoadManager();
        if (loadManager == null) {
            return;
        }
        // Loading cannot be turned on while loads are disabled, whereas false always hides the
        // loading view.
        this.loading = loadEnable && loading;
        if (this.loading) {
            loadManager.showLoading();
        } else {
            loadManager.hideLoading();
            // After this reset isPullEnough reports false (0 - 0 < slop) until a new gesture is
            // recorded.
            touchDownY = 0;
            touchMoveY = 0;
        }
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopLoading() {
        setLoading(false);
    }

    public void setOnLoadListener(CustomRefreshLayout.OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnScrollListener(CustomRefreshLayout.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public CustomRefreshLayout.OnScrollListener getOnScrollListener() {
        return this.onScrollListener;
    }

    @Override
    public int[] getSchemeColors() {
        return schemeColors;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While loading, this layout never intercepts, so a pull-to-refresh cannot begin over a
        // running load.
        if (loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                // A sideways move past the slop gives up interception, so children that scroll
                // horizontally keep the gesture.
                if (Math.abs(moveX - touchDownX) > touchSlop) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setColorSchemeColors(@ColorInt int... colors) {
        super.setColorSchemeColors(colors);
        // The stored array is the same one the caller passed, because varargs hand over the array
        // reference.
        schemeColors = colors;
    }

    public interface OnLoadListener {
            void onLoad();
    }

    /**
     * Adds no methods. It gives getOnScrollListener a named type to return.
     */
    public interface OnScrollListener extends AbsListView.OnScrollListener {
        }
}
