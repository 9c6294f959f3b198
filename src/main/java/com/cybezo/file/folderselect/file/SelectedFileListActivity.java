/*
 * Shows the files handed in under "selected_files" so the user can remove some before confirming.
 * Each row's delete button drops that row from the adapter and deselects it in a local
 * SelectManager, whose change listener redraws the list. Save returns the manager's remaining
 * selection under the same key with RESULT_OK. Close finishes without setting a result, so
 * FileSelectActivity keeps its old selection.
 */
package com.cybezo.file.folderselect.file;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.OnItemDeleteButtonClickListener;
import com.cybezo.file.folderselect.folder.DeletableFolderItemDelegate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

public class SelectedFileListActivity extends BaseActionBarActivity {
    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;
    private PageContainer pageContainer;
    ListDelegationAdapter adapter;
    SelectManager<BaseItem> selectManager;
    /**
     * The list as it was received. Pull-to-refresh shows it again, while the manager tracks what
     * is still selected.
     */
    ArrayList<BaseItem> selectedItems;

    /**
     * Replaces the adapter contents, shows the blank page when the list is empty and stops any
     * refresh animation.
     */
    private void refreshList(List<BaseItem> items) {
        adapter.setItems(items);
        pageContainer.setIsEmpty(items.isEmpty());
        refreshLayout.stopRefresh();
    }

    private void initDelegate() {
        DeletableFolderItemDelegate delegate = new DeletableFolderItemDelegate(this);
        delegate.setDeleteButtonListener(new OnItemDeleteButtonClickListener() {
            @Override
            public void onItemDeleteClick(int position, BaseItem item) {
                // Removal happens in both places: the adapter for the visible rows, and the
                // manager for the list that Save returns.
                adapter.removeItem(position);
                selectManager.setSelected(item, false);
            }
        });
        adapter.addDelegate(delegate);
    }

    /**
     * Its listener redraws every row after any selection change, not just a single position.
     */
    private SelectManager createSelectManager() {
        SelectManager selectManager = new SelectManager();
        selectManager.setListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                adapter.notifyDataSetChanged();
            }
        });
        return selectManager;
    }

    @Override
    public String getPageName() {
        return SelectedFileListActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.selected_files))
                .backText(getString(R.string.close))
                .backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        supportFinishAfterTransition();
                        CybezoAnimationUtils.playExitAnimation(SelectedFileListActivity.this);
                    }
                })
                .rightText(getString(R.string.save))
                .rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnSelection();
                    }
                }).build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    protected ArrayList<BaseItem> getSelectedItems() {
        // Passes true to the manager, as FileSelectActivity does, so both screens read the
        // selection the same way.
        return selectManager.getSelectedItems(true);
    }

    protected void returnSelection() {
        Intent data = new Intent();
        // The key must match the one FileSelectActivity reads in onActivityResult, or the edit is
        // lost.
        data.putExtra("selected_files", getSelectedItems());
        setResult(RESULT_OK, data);
        supportFinishAfterTransition();
        CybezoAnimationUtils.playExitAnimation(SelectedFileListActivity.this);
    }

    protected View createEmptyView() {
        View view = LayoutInflater.from(SelectedFileListActivity.this).inflate(R.layout.default_blank_page, null);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's list arrives under the same key that Save uses for the reply.
        selectedItems = (ArrayList<BaseItem>) getIntent().getSerializableExtra("selected_files");

        setContentView(R.layout.selected_list);
        recyclerView = (RecyclerView) findViewById(R.id.selectedList);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        pageContainer = (PageContainer) findViewById(R.id.pageContent);
        pageContainer.setEmptyPage(createEmptyView());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList(selectedItems);
            }
        });
        // Loading more is turned off, so only pull-to-refresh stays active.
        refreshLayout.setLoadEnable(false);
        // The adapter must exist before initDelegate, which registers the row delegate with the
        // delete button on it.
        adapter = new ListDelegationAdapter();
        initDelegate();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Building the manager after the delegate works because the delete handler reads the field
        // only when a click happens. Seeding the manager with the received list means Save returns
        // everything unless rows are deleted.
        selectManager = createSelectManager();
        selectManager.setSelectedItems(selectedItems);
        refreshList(selectedItems);
    }
}
