/*
 * Shows the shares of one item as a paged list with pull-to-refresh and load-more. onCreate wires
 * the views, adapter and presenters, then asks ShareInfoPresenter for page 1. The presenter
 * answers through showFirstPage and showNextPage, which set currentPage and pageCount. The refresh
 * and load listeners read or reset those two counters to decide which page to request next.
 * Tapping a row hands its ShareProcess to ShareRedirectorPresenter, and a returning edit result
 * patches the matching row in place.
 */
package com.cybezo.process.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.delegate.ShareInfoItemDelegate;
import com.cybezo.process.share.presenter.ShareInfoPresenter;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.process.share.view.IShareListView;
import com.cybezo.proya.R;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareManagerActivity extends BaseActionBarActivity implements IShareListView {

    /**
     * Holds the ShareProcess rows, which are drawn by the ShareInfoItemDelegate registered in
     * onCreate.
     */
    private ListDelegationAdapter<Serializable> adapter;
    ShareInfoPresenter presenter;
    ShareRedirectorPresenter redirectorPresenter;

    private RecyclerView recyclerView;
    private PageContainer pageContainer;
    CustomRefreshLayout refreshLayout;
    BaseItem item;

    /**
     * Total pages reported by the last response; it starts at 1 so the load listener has a bound
     * before any data arrives.
     */
    int pageCount = 1;
    /**
     * Number of pages already shown; 0 means nothing is loaded yet or a refresh has just reset it.
     */
    int currentPage = 0;

    @Override
    public String getPageName() {
        return ShareManagerActivity.class.getSimpleName();
    }

    @Override
    public void showFirstPage(int pageCount, List<ShareProcess> list) {
        // Clears every loading indicator first, whether the request came from the initial load or
        // from a pull-to-refresh.
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        this.pageCount = pageCount;
        // A first page resets the count to 1 and drops any pages appended earlier. Example:
        // pageCount 3 gives currentPage 1, so load-more is enabled; pageCount 1 leaves it switched
        // off by the check below.
        currentPage = 1;
        if (currentPage < this.pageCount) {
            refreshLayout.setLoadEnable(true);
        }
        // Both branches replace the adapter contents and differ only in the empty-page flag, so a
        // refresh that returns nothing also clears the old rows.
        if (list == null || list.size() == 0) {
            adapter.setItems(list);
            pageContainer.setIsEmpty(true);
        } else {
            adapter.setItems(list);
            pageContainer.setIsEmpty(false);
        }

        if (currentPage >= this.pageCount) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public void showNextPage(int pageCount, List<ShareProcess> list) {
        pageContainer.setIsLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        pageContainer.setIsEmpty(false);
        this.pageCount = pageCount;
        // Example: with pageCount 3, the second page moves currentPage to 2 and the third moves it
        // to 3, at which point load-more is switched off.
        currentPage++;
        // Appends a copy of the received list to the existing rows instead of replacing them.
        adapter.addDataList(new ArrayList<>(list));

        if (currentPage >= this.pageCount) {
            refreshLayout.setLoadEnable(false);
        }
    }

    @Override
    public boolean shouldLoadContent() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.manage_my_share))
                .backText(getString(R.string.close))
                .backVisible(true);
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that this exit transition is used in place of the default
        // one.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //here to do updating operation
        if (resultCode == Activity.RESULT_OK && requestCode == 47) {
            ShareProcess process = (ShareProcess) data.getSerializableExtra("process");
            if (process != null) {//update
                adapter.refresh(process);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);

        AnalysisManager.trackEvent(this, EventType.Manage_My_Share);

        pageContainer = (PageContainer) findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The item whose shares are listed; every page request passes it to the presenter.
        item = (BaseItem) getIntent().getSerializableExtra("item");

        presenter = new ShareInfoPresenter(this, this);
        redirectorPresenter = new ShareRedirectorPresenter();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the page counter and requests page 1 again, so the list starts over.
                currentPage = 0;
                presenter.loadShareList(1, item);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests the page after the last one shown. Once every page is loaded, load-more
                // is disabled instead.
                if (currentPage < pageCount) {
                    presenter.loadShareList(currentPage + 1, item);
                } else {
                    refreshLayout.setLoadEnable(false);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new ListDelegationAdapter<>();
        ListDividerItemDecoration dividerItemDecoration = new ListDividerItemDecoration(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(dividerItemDecoration);


        ShareInfoItemDelegate delegate = new ShareInfoItemDelegate(this);
        adapter.addDelegate(delegate);
        delegate.setOnItemClickListener(new ListAdapterDelegate.PositionClickListener<ShareProcess>() {
            @Override
            public void onItemClickListener(int position, ShareProcess task) {
                redirectorPresenter.redirectToOwnerShareInfo(ShareManagerActivity.this, task);
            }
        });

        // The empty state is set up before the first request so that showFirstPage can switch to
        // it.
        pageContainer.setEmptyPage(Blankpage.createNoShareLinkPage(this));
        // The loading state stays on until showFirstPage or showNextPage clears it.
        pageContainer.setIsLoading(true);
        presenter.loadShareList(1, item);
    }
}
