/*
 * Detects when a list has been scrolled to its end and asks the ILoadView to start loading. Each
 * subclass installs a scroll listener in onPrepare, which prepare() runs only on its first call,
 * and passes an at-bottom flag to loadIfNeeded. A load starts only when loading is enabled, none
 * is running and the pull is far enough. The ListView variant also forwards scroll events to the
 * ILoadView's own listener and shows a progress footer between showLoading and hideLoading; the
 * RecyclerView variant shows nothing itself.
 */
package com.cybezo.widget.view;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 上拉加载更多：列表滚到底并继续上拉时让 {@link ILoadView} 开始加载
 */
public abstract class CustomLoadManager {

    /** 持有列表的刷新布局 */
    public interface ILoadView {
        boolean isPullEnough();

        boolean isLoadEnable();

        boolean isLoading();

        void startLoad();

        CustomRefreshLayout.OnScrollListener getOnScrollListener();

        int[] getSchemeColors();
    }

    protected final ILoadView loadView;
    /**
     * Set on the first prepare() so listeners are never installed twice.
     */
    private boolean prepared;

    protected CustomLoadManager(ILoadView loadView) {
        this.loadView = loadView;
    }

    /** 第一次调用时挂上滚动监听 */
    public void prepare() {
        if (!prepared) {
            prepared = true;
            onPrepare();
        }
    }

    protected abstract void onPrepare();

    public abstract void showLoading();

    public abstract void hideLoading();

    void loadIfNeeded(boolean atBottom) {
        // Short-circuit order means isPullEnough is asked only after the list is at the bottom,
        // loading is enabled and no load is running.
        if (atBottom && loadView.isLoadEnable() && !loadView.isLoading() && loadView.isPullEnough()) {
            loadView.startLoad();
        }
    }

    /** ListView：加载时在底部显示进度 */
    public static class ListViewLoadManager extends CustomLoadManager {
        private final ListView listView;
        private final FrameLayout footer;
        private final ProgressBar progressBar;

        public ListViewLoadManager(ListView listView, ILoadView loadView) {
            super(loadView);
            this.listView = listView;
            footer = new FrameLayout(listView.getContext());
            progressBar = new ProgressBar(listView.getContext());
            footer.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        @Override
        protected void onPrepare() {
            // setOnScrollListener replaces any listener already on the ListView, so the
            // ILoadView's listener is called from here to keep receiving events.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fetched on every event, so a listener supplied after prepare() is still
                    // called.
                    if (loadView.getOnScrollListener() != null) {
                        loadView.getOnScrollListener().onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (loadView.getOnScrollListener() != null) {
                        loadView.getOnScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    // At the bottom when the last visible item is the last item, for example 15 +
                    // 5 visible >= 20 total; an empty list never counts.
                    loadIfNeeded(totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount);
                }
            });
        }

        @Override
        public void showLoading() {
            // Tints the spinner with the first scheme colour when any colours are given.
            int[] colors = loadView.getSchemeColors();
            if (colors != null && colors.length > 0) {
                progressBar.getIndeterminateDrawable().setColorFilter(colors[0], PorterDuff.Mode.SRC_IN);
            }
            // The footer is added as not selectable, and is not added again while the list already
            // has a footer, so repeated calls are harmless.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footer, null, false);
            }
        }

        @Override
        public void hideLoading() {
            listView.removeFooterView(footer);
        }
    }

    /** RecyclerView：滚到底时加载；进度由页面的刷新指示表示 */
    public static class RecyclerLoadManager extends CustomLoadManager {
        private final RecyclerView recyclerView;

        public RecyclerLoadManager(RecyclerView recyclerView, ILoadView loadView) {
            super(loadView);
            this.recyclerView = recyclerView;
        }

        @Override
        protected void onPrepare() {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // Only a downward scroll (dy > 0) that leaves the list unable to scroll
                    // further down counts as reaching the bottom.
                    loadIfNeeded(dy > 0 && !view.canScrollVertically(1));
                }
            });
        }

        /**
         * This variant manages no footer, so showing and hiding do nothing.
         */
        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }
    }
}
