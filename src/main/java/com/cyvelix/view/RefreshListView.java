/*
 * ListView with pull-to-refresh in a header row and load-more status in an optional footer row. A
 * downward drag begun while the header is the first visible row shows a release hint, and
 * releasing then calls the refresh listener. onRefreshComplete must follow to hide the header and
 * allow the next pull. The list is its own scroll listener and forwards both scroll callbacks to
 * optional listeners.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;

/**
 * 下拉刷新, 上拉加载更多的列表; 头部 (位置 0) 显示刷新状态, 尾部显示加载状态
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Drag distance in touch pixels, measured from the down position, beyond which the release
     * hint appears.
     */
    private static final int PULL_DISTANCE = 120;
    private final TextView headerText;
    private TextView footerText;
    private OnRefreshListener refreshListener;
    private onScrollState scrollState;
    private onScrollChange scrollChange;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    /**
     * Y of a touch-down that may start a pull, or -1 when the gesture began away from the top.
     */
    private float downY = -1;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = new TextView(context);
        addHeaderView(wrap(headerText), null, false);
        // Another setOnScrollListener call would replace this one and stop the forwarding to
        // onScrollState and onScrollChange.
        setOnScrollListener(this);
    }

    private View wrap(TextView textView) {
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 30, 0, 30);
        textView.setVisibility(View.GONE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Must run before any footer method, since footerText stays null until then.
     */
    public void initFooter() {
        footerText = new TextView(getContext());
        addFooterView(wrap(footerText), null, false);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnScrollState(onScrollState scrollState) {
        this.scrollState = scrollState;
    }

    public void setOnScrollChange(onScrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    /**
     * @param refreshEnabled 是否允许下拉刷新
     */
    public void setRefresh(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerText.setVisibility(View.GONE);
    }

    public void onLoadMoreComplete() {
        hideFooter();
    }

    public void showLoadingMore() {
        showFooter("正在加载...");
    }

    public void showNoMoreData() {
        showFooter("没有更多数据了");
    }

    private void showFooter(String text) {
        footerText.setText(text);
        footerText.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        footerText.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshEnabled && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a touch made while row 0 is the first visible row can start a pull.
                    downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: down at y=200 and a move to y=330 give 130 > 120, so the hint
                    // shows; moving back up does not hide it before release.
                    if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
                        headerText.setText("松开刷新");
                        headerText.setVisibility(View.VISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A visible header at release means the threshold was passed; refreshing then
                    // blocks pull handling until onRefreshComplete.
                    if (headerText.getVisibility() == View.VISIBLE) {
                        refreshing = true;
                        headerText.setText("正在刷新...");
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    downY = -1;
                    break;
            }
        }
        // Passing every event on keeps normal scrolling and clicks working during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (scrollState != null) {
            scrollState.onScrollStateChanged(view, state);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        if (scrollChange != null) {
            scrollChange.onScrollChanged(view, firstVisible, visibleCount, totalCount);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
