/*
 * Shows the recycle bin as a RecyclerView whose TrashAdapter renders title rows and file or folder
 * rows through two delegates. Both presenters are created in onCreate, before createView starts
 * the first load through TrashDataPresenter; results come back through the ITrashView methods,
 * which post adapter changes to the UI thread. Tapping a row opens a bottom text menu built by
 * ItemMenuCreator, and the chosen entry goes to TrashPresenter.handleItemAction. getCompanyId
 * reports the external company selected in the adapter, or null when none is selected.
 */
package com.cybezo.file.folderlist.trash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.ItemMenuCreator;
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收站：列出自己（或所选外部企业）删除的文件和文件夹，可恢复或彻底删除（FileRouterService.gotoRecycleBin）
 */
public class TrashFragment extends BaseFragment implements ITrashView {
    /**
     * Built in createView; showItems, removeItems, showCompanies, getCompanyId and
     * resetCompanySelection all dereference it, so those calls must not arrive before the view
     * exists.
     */
    TrashAdapter adapter;
    TrashPresenter presenter;
    TrashDataPresenter dataPresenter;

    @Override
    protected String getPageTitle() {
        return getString(R.string.menu_trash);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in createView, because createView already needs dataPresenter
        // to start loading.
        presenter = new TrashPresenter(this, this);
        dataPresenter = new TrashDataPresenter(this, this);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself; inflating with a null parent applies no
        // parent layout params.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_trash, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TrashAdapter(getContext());
        // Title rows and file rows are handled by separate delegates registered on the same
        // adapter.
        adapter.addDelegate(new TitleElementDelegate(getContext()));
        FileItemDelegate delegate = new FileItemDelegate(getContext());
        delegate.setItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                showItemMenu(item);
            }
        });
        adapter.addDelegate(delegate);
        recyclerView.setAdapter(adapter);
        // The first load passes true for both flags; showLoading reloads with the first flag
        // false.
        dataPresenter.loadTrash(true, true);
        return recyclerView;
    }

    /**
     * Builds the item's actions with ItemMenuCreator and shows them in a bottom sliding dialog
     * titled with the item's name, with a cancel entry.
     */
    final void showItemMenu(final BaseItem item) {
        List<MenuItemBean> menu = ItemMenuCreator.buildBaseItemMenu(getContext(), item);
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).showTextMenuDialog(item.getName(), null,
                getString(R.string.cancel), menu.toArray(new MenuItemBean[0]));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean menuItem, View view, int position) {
                // The action is identified by the entry's text rather than its position in the
                // menu.
                presenter.handleItemAction(item, menuItem.text);
            }
        });
        dialog.show(getBaseActivity(), "trash_item_menu");
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionLayoutManager) {
        // With a null manager no title or back button is set.
        if (actionLayoutManager != null) {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().title(getPageTitle()).backVisible(true).build());
        }
    }

    @Override
    public void clearItems() {
        // Clearing reuses showItems with an empty list, so it is also posted to the UI thread.
        showItems(new ArrayList<BaseItem>());
    }

    @Override
    public void showItems(final List<BaseItem> items) {
        // The caller's list reference is captured, so changes the caller makes to it before run()
        // executes are what the adapter receives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items);
            }
        });
    }

    @Override
    public void removeItems(final List<BaseItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.removeItems(items);
            }
        });
    }

    @Override
    public void showCompanies(final List<DataTypes.ExternalCoactor> companies) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setCompanies(companies);
            }
        });
    }

    @Override
    public void showLoading() {
        // Loading is shown by reloading the trash with the first flag false, unlike the initial
        // load in createView.
        dataPresenter.loadTrash(false, true);
    }

    @Override
    public String getCompanyId() {
        // No selected company yields a null id.
        DataTypes.ExternalCoactor company = adapter.getSelectedCompany();
        return company == null ? null : company.getTypeId();
    }

    @Override
    public void resetCompanySelection() {
        adapter.setSelectedCompany(null);
    }
}
