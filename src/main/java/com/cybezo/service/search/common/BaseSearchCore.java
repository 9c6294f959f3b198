/*
 * Runs paged keyword searches as scheduled tasks and feeds the pages into a bound list adapter and
 * refresh layout. bind wires pull-to-refresh, load-more and touch handling to the public entry
 * points. Each entry point sets a loading state and calls the private search, which schedules a
 * SearchProcessable on the shared TaskBuilder. The task calls the subclass's requestPage, and its
 * result comes back through onResult, which posts the adapter update to the layout's UI thread and
 * then calls onPageLoaded. The fields keyword, pageNumber and loading are shared between the entry
 * points and the task callbacks; once release has run, posted updates are dropped.
 */
package com.cybezo.service.search.common;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.service.search.Interface.ISearchableAdapter;
import com.cybezo.widget.view.CustomRefreshLayout;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public abstract class BaseSearchCore {
    /**
     * Page of the last delivered result, set only in onResult; it starts at 1, and loadNextPage
     * asks for one past it.
     */
    int pageNumber = 1;
    CustomRefreshLayout refreshLayout;
    ISearchableAdapter adapter;
    /**
     * Trimmed keyword of the latest scheduled search; cleared by an empty search, and compared
     * against result keywords so that stale results are dropped.
     */
    String keyword;
    /**
     * True from the start of search until a result arrives or the search ends without a request;
     * the root touch listener reads it.
     */
    boolean loading;
    /**
     * Passed as the last argument of every TaskBuilder.schedule call; setTimeout affects later
     * searches only.
     */
    private int timeoutMillis = 1000;

    public int getPageNumber() {
        return pageNumber;
    }

    private SearchProcessable searchProcessable;

    /**
     * Called from the scheduled task with the trimmed keyword and page; any exception it throws
     * goes to onSearchError, and the page is then handled as a null result.
     */
    protected abstract ISearchResult requestPage(String keyword, int page);

    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * A request is scheduled only for a non-empty keyword that differs from the current one, a
     * different page, or needClear. For example, with keyword "a" on page 2, loadNextPage("a")
     * asks for page 3 and is scheduled, while searchPage("a", 2) matches and just finishes the
     * loading UI.
     */
    private void search(String search, int pageNumber, boolean needClear) {
        loading = true;
        //新条件
        if (search != null) search = search.trim();
        if (!TextUtils.isEmpty(search) && (!search.trim().equals(keyword) || this.pageNumber != pageNumber || needClear)) {
            keyword = search;
            // Cancels any earlier task still held before it is replaced.
            if (searchProcessable != null) TaskBuilder.getInstance().cancel(searchProcessable.getId());
            searchProcessable = new SearchProcessable();
            // fetchResult reads these two keys back, so the names here must match the ones there.
            TaskBuilder.getInstance().schedule(searchProcessable.withParam(new ProcessParam("searchkeywords", search).put("searchpage", Integer.valueOf(pageNumber))), false, timeoutMillis);
            return;
        }
        // An empty or null keyword clears the list and forgets the keyword, so the root stops
        // intercepting touches.
        if (TextUtils.isEmpty(search)) {
            adapter.setItems(null);
            keyword = null;
        }
        //通知完成加载
        refreshLayout.setVisibility(View.VISIBLE);
        // On the search(String) path, needClear is true and the refresh indicator is not stopped
        // here.
        if (!needClear) refreshLayout.stopRefresh();
        refreshLayout.stopLoading();
        // Reported with zero page count and number because no page was fetched.
        onPageLoaded(search, 0, 0);
        loading = false;
    }

    /**
     * callbacks
     **/
    protected abstract void onPageLoaded(String keyword, int pageCount, int pageNumber);

    /**
     * Hook called by setLoadingState: needClear is true for load-more, and needShowDialog is true
     * only for search(String).
     */
    protected abstract void setLoading(boolean needClear, boolean needShowDialog);

    /**
     * Called from the task when requestPage throws; it is empty by default, and the task still
     * delivers a null result afterwards.
     */
    protected void onSearchError(String keyword, int page, Exception e) {

    }

    /**
     * Only searchPage (and so newSearch) passes false for both, which hides the refresh layout
     * until a result or an early finish shows it again.
     */
    private void setLoadingState(boolean needClear, boolean needShowLoading) {
        setLoading(needClear, needShowLoading);
        if (refreshLayout != null && !needClear && !needShowLoading) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    public ISearchableAdapter getAdapter() {
        return adapter;
    }

    /**
     * Must be called before any search, because search uses refreshLayout and adapter without null
     * checks; load-more is wired only when canLoadMore is true.
     */
    public void bind(@NonNull ViewGroup root, @NonNull CustomRefreshLayout refreshLayout, @NonNull ISearchableAdapter adapter, boolean canLoadMore) {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the current keyword from page 1 with needClear, so it
                // requests again even when nothing has changed.
                refresh();
            }
        });
        refreshLayout.setOnScrollListener(new CustomRefreshLayout.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    SystemHelper.hideSoftInput(view);
                }
            }
        });
        if (canLoadMore) {
            refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                    loadNextPage(keyword);
                }
            });
        }
        // Returning true consumes the touch while a search is loading or while any keyword is set.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //拦截刷新过程中页面事件
                return (isLoading() || !TextUtils.isEmpty(keyword));
            }
        });
    }

    /**
     * Asks for one past the last delivered page; that result is appended because its page number
     * is higher than pageNumber.
     */
    public void loadNextPage(String keyword) {
        setLoadingState(true, false);
        search(keyword, pageNumber + 1, false);
    }

    /**
     * Reuses the stored keyword; with no keyword, the search takes the empty path and clears the
     * list.
     */
    public void refresh() {
        search(keyword);
    }

    public void searchPage(String keyword, int pageNumber) {
        setLoadingState(false, false);
        search(keyword, pageNumber, false);
    }

    public void newSearch(String keyword) {
        searchPage(keyword, 1);
    }

    /**
     * Restarts at page 1 with needClear, so the same keyword is fetched again rather than skipped.
     */
    public void search(String keyword) {
        setLoadingState(false, true);
        search(keyword, 1, true);
    }

    /**
     * Load-more is enabled only while pages remain: page 2 of 5 enables it, and page 5 of 5
     * disables it.
     */
    protected void onResult(final ISearchResult result) {
        if (refreshLayout != null) {
            refreshLayout.setLoadEnable(result.pageCount() > result.pageNumber());
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // release may have run before this posted runnable executes, in which case the
                    // update is dropped.
                    if (adapter == null || refreshLayout == null) return;
                    // A higher page than the last delivered one is appended; the same or a lower
                    // page replaces the list, as with a page-1 refresh after page 3.
                    if (result.pageNumber() > pageNumber) {
                        adapter.addItems(result.getData());
                    } else {
                        adapter.setItems(result.getData());
                    }
                    pageNumber = result.pageNumber();
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.stopLoading();
                    refreshLayout.stopRefresh();
                    onPageLoaded(result.keywords(), result.pageCount(), result.pageNumber());
                }
            });
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void release() {
        adapter = null;
        refreshLayout = null;
    }

    /**
     * Runs one fetch as a TaskBuilder task and keeps the keyword and page it fetched for the match
     * in onSearchResult.
     */
    private class SearchProcessable extends BaseProcessable {
        private String keywords;
        private int page;

        @Override
        protected Object process(ProcessParam param) {
            return fetchResult(param);
        }

        protected void onSearchResult(ProcessParam param, ISearchResult result) {

            // A result for any keyword other than the current one is stale and ignored; a null
            // result whose keyword still matches only stops the indicators.
            if (result != null && result.keywords().equals(keyword)) {
                BaseSearchCore.this.onResult(result);
            } else if (result == null && refreshLayout != null && TextUtils.equals(keywords, keyword)) {
                final CustomRefreshLayout layout = refreshLayout;
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        layout.setVisibility(View.VISIBLE);
                        layout.stopLoading();
                        layout.stopRefresh();
                    }
                });
            }
            // Cleared for every outcome, stale results included.
            loading = false;
        }

        @Override
        protected void onResult(ProcessParam param, Object o) {
            onSearchResult(param, (ISearchResult) o);
        }

        /**
         * Stores the params in keywords and page before calling requestPage, passing 0 as the
         * default for a missing page.
         */
        protected ISearchResult fetchResult(ProcessParam param) {
            keywords = (String) param.get("searchkeywords");
            page = param.get("searchpage", 0);
            try {
                return requestPage(keywords, page);
            } catch (Exception e) {
                onSearchError(keywords, page, e);
            }
            return null;
        }
    }
}
