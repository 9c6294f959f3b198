/*
 * Shows the offline (downloaded) files in a pull-to-refresh list and sends taps, swipe menus, item
 * menus and multi-select menu actions to shared processors and presenters. onCreate builds the
 * data obtainer, the item event processor, the offline presenter and the multi-select presenter.
 * createView then wires the adapter into them, so the presenters already exist when initViews
 * runs. Presenter callbacks for completed, cancelled or removed entries edit the list returned by
 * adapter.getItems() on the UI thread and post position-level notifications. Adapter changes and
 * selection changes re-run onActionLayoutCreated, so the action bar title, icons and multi-select
 * state follow the list.
 */
package com.cybezo.file.folderlist.offline;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.OfflineItemDelegate;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.service.preview.IPreviewService;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineFileListFragmentV2 extends BaseFragment
        implements IBookMarkView, IItemEventUpdate, IMultiSelectMenuView<NewOfflineItem>, IMultiSelectView<NewOfflineItem>, IOfflineListView, IOfflineEventView {

    /**
     * Views are looked up in createView and stay null until then, so initViews must not run
     * earlier.
     */
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PageContainer pageContainer;
    /**
     * Loads the offline list; both pull-to-refresh and onLoadData call execute(true, false) on it.
     */
    TaskDataObtainer dataObtainer;
    ItemEventProcesser itemEventProcesser;
    /**
     * Created in onCreate and also given to itemEventProcesser, so cancel requests from the
     * dialogs and from the item processor go through one presenter.
     */
    OfflineEventPresenter offlineEventPresenter;
    MultiSelectPresenter<NewOfflineItem> multiSelectPresenter;
    EmptyableListDelegationAdapter<NewOfflineItem> adapter;
    /**
     * Holds the last non-null action bar passed to onActionLayoutCreated; while it is null, the
     * adapter-observer and selection refreshes return at once.
     */
    ActionLayoutManager actionLayoutManager;

    /**
     * Static bridge that lets OfflineFileListFragmentV2Closure4x1 reach the private single-item
     * confirmCancelOffline from another class.
     */
    static void access$6900(OfflineFileListFragmentV2 fragment, FileItem item) {
        fragment.confirmCancelOffline(item);
    }

    /**
     * Asks before removing one file from offline storage; only the positive button calls
     * removeOffline, and any other button only dismisses. The dialog is shown on the activity's
     * fragment manager under the tag cancel_dialog.
     */
    private void confirmCancelOffline(final FileItem item) {
        SimpleDialogBuilder.builder().setContent(getString(R.string.confirm_cancel_offline_or_not))
                .setOkText(getString(R.string.ok)).setCancelText(getString(R.string.cancel))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            offlineEventPresenter.removeOffline(item);
                        }
                    }
                }).build().show(getBaseActivity().getSupportFragmentManager(), "cancel_dialog");
    }

    /**
     * Linear search by FileItem equality over the adapter's current items; returns the first match
     * or null, so with duplicate entries only the first is found.
     */
    @Nullable
    private NewOfflineItem findOfflineItem(FileItem items) {
        for (NewOfflineItem offlineItem : adapter.getItems()) {
            if (items.equals(offlineItem.fileItem)) {
                return offlineItem;
            }
        }
        return null;
    }

    /**
     * Batch form: one confirmation covers the whole selection, then removeOffline runs once per
     * file in list order; an empty list makes no calls.
     */
    private void confirmCancelOffline(final List<FileItem> list) {
        SimpleDialogBuilder.builder().setContent(getString(R.string.confirm_cancel_offline_or_not))
                .setOkText(getString(R.string.ok)).setCancelText(getString(R.string.cancel))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            for (FileItem item : list) {
                                offlineEventPresenter.removeOffline(item);
                            }
                        }
                    }
                }).build().show(getBaseActivity().getSupportFragmentManager(), "cancel_dialog");
    }

    /**
     * Unwraps each offline entry to its FileItem in the same order, for APIs that take BaseItem
     * lists such as sendReview and the download permission check.
     */
    private List<BaseItem> toBaseItems(List<NewOfflineItem> list) {
        List<BaseItem> baseItems = new ArrayList<>();
        for (NewOfflineItem item : list) {
            baseItems.add(item.fileItem);
        }
        return baseItems;
    }

    /**
     * Uses multiSelectPresenter, so it needs onCreate to have run, and it assigns adapter, which
     * later callbacks read.
     */
    private void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with the same arguments as onLoadData.
                dataObtainer.execute(true, false);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter = new EmptyableListDelegationAdapter<>();
        // The same adapter goes to the selection presenter, the RecyclerView and the page
        // container, so selection state and the empty page both track one data set.
        multiSelectPresenter.attachAdapter(adapter);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity()
                , Integer.valueOf(R.drawable.vector_blank_no_file), getString(R.string.blank_offline_file)));
        // Insertions, removals and full changes all rebuild the action bar, which keeps the
        // multi-select icon enabled only while the list has items; single-item change
        // notifications are not observed.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onActionLayoutCreated(actionLayoutManager);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onActionLayoutCreated(actionLayoutManager);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onActionLayoutCreated(actionLayoutManager);
            }
        });
        OfflineItemDelegate delegate = new OfflineItemDelegate(getContext());
        delegate.setMultiSelectPresenter(multiSelectPresenter);
        delegate.setItemClickListener(new ItemClickListener<NewOfflineItem>() {
            @Override
            public void onItemClick(final View v, final NewOfflineItem item, final int p) {
                // The preview service is looked up through ARouter by path, and the file is
                // previewed with the offline space's database type.
                IPreviewService previewService = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                previewService.previewFileWithName(OfflineFileListFragmentV2.this, item.fileItem, new SpaceType(SpaceType.Type.offline_space).getDbType());

            }
        });
        delegate.setItemMenuClickListener(new OfflineFileListFragmentV2Closure4(this));
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<NewOfflineItem>() {
            @Override
            public void onMenuClick(View v, String title, NewOfflineItem f, int p) {
                // Swipe actions are matched by their displayed title: cancel-offline goes through
                // the confirmation dialog, and any other title is passed unchanged to
                // itemEventProcesser.
                if (getString(R.string.cancel_offline).equals(title)) {
                    confirmCancelOffline(f.fileItem);
                } else {
                    itemEventProcesser.handleMenuAction((BaseItem) f.fileItem, title);
                }
            }
        });
        // The delegate is added only after all its listeners are set.
        adapter.addDelegate(delegate);
    }

    @Override
    protected View createView(@NonNull LayoutInflater layoutInflater, Bundle bundle) {
        // Inflated without a parent; the three views must be found before initViews uses them.
        View view = layoutInflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        view.setBackgroundResource(R.color.page_background_default);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        pageContainer = (PageContainer) view.findViewById(R.id.page_content);
        initViews();
        return view;
    }

    public void onListChanged() {
        runOnUiThread(new OfflineFileListFragmentV2Closure9(this));
    }

    @Override
    public void onActionLayoutCreated(final ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager == null) {
            return;
        }
        this.actionLayoutManager = actionLayoutManager;
        if (multiSelectPresenter.isMultiSelectMode()) {
            multiSelectPresenter.bindActionLayout(actionLayoutManager, true);
        } else {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                    .title(baseActivity.getString(R.string.menu_downloaded_files))
                    .titleIcon(R.drawable.vector_arrow_down)
                    .titleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The arrow turns up while the go-to-page dropdown is open; only
                            // onCancel restores the down arrow, because onShow and onDismiss do
                            // nothing.
                            actionLayoutManager.setTitleIcon(R.drawable.vector_arrow_up);
                            ArrayList<Serializable> serializables = new ArrayList<>();
                            serializables.add(new SpaceType(SpaceType.Type.offline_space));
                            DropdownMenuMaker.getInstance().showGoToPage(baseActivity, getFragmentManager(), actionLayoutManager.getTitleView(), serializables, new OptionDialog.OnDialogStateChangeListener() {
                                @Override
                                public void onShow() {
                                }

                                @Override
                                public void onCancel() {
                                    actionLayoutManager.setTitleIcon(R.drawable.vector_arrow_down);
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        }
                    })
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_multiple_choice, Action.multi_select, getString(R.string.multiple_select))).actionIconClickListener(new OfflineFileListFragmentV2Closure6(this)).build());
            // Multi-select is enabled only when an adapter exists and holds items; for example,
            // removing the last entry fires the observer, which re-runs this and disables it.
            actionLayoutManager.setActionEnabled(Action.multi_select, adapter != null && !adapter.isEmpty());
        }
    }

    @Override
    public void onMultiSelectMenuClick(MenuItemBean itemBean, List<NewOfflineItem> items) {
        // Menu entries are identified by their text, which must match the labels built in
        // getMenuItems.
        if (getString(R.string.send_review).equals(itemBean.text)) {
            itemEventProcesser.sendReview(getActivity(), toBaseItems(items));
        } else if (getString(R.string.cancel_offline).equals(itemBean.text) && items != null) {
            List<FileItem> fileItems = new ArrayList<>();
            for (NewOfflineItem item : items) {
                fileItems.add(item.fileItem);
            }
            confirmCancelOffline(fileItems);
        }
    }

    /**
     * A failure leaves the list unchanged.
     */
    @Override
    public void onOfflineFailed(NewOfflineItem item, Exception e) {
    }

    @Override
    public void onOfflineCompleted(final NewOfflineItem item) {
        // Replaces the entry whose FileItem is equal and notifies that position; if none matches,
        // the new entry goes to the top. With entries A and B, completing B updates index 1, while
        // a new C is inserted at index 0 and shifts A and B down.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<NewOfflineItem> list = adapter.getItems();
                for (int i = 0; i < list.size(); i++) {
                    if (item.fileItem.equals(list.get(i).fileItem)) {
                        list.set(i, item);
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
                list.add(0, item);
                adapter.notifyItemInserted(0);
            }
        });
    }

    @Override
    protected String getPageTitle() {
        // The class simple name is also the key for watchOffline and cancelOffline, so both calls
        // get the same value.
        return OfflineFileListFragmentV2.class.getSimpleName();
    }

    public void refreshList() {
        runOnUiThread(new OfflineFileListFragmentV2Closure8(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: offlineEventPresenter is assigned inside the setOfflinePresenter call and
        // must exist before watchOffline runs at the end.
        AnalysisManager.trackEvent(getContext(), EventType.Enter_Into_Offline);
        dataObtainer = new OfflineDataObtainer(this, this);
        itemEventProcesser = new ItemEventProcesser(this, this);
        itemEventProcesser.setBookMarkPresenter(new BookMarkPresenter(this, this));
        itemEventProcesser.setOfflinePresenter(this.offlineEventPresenter = new OfflineEventPresenter(this, this));
        itemEventProcesser.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(this));
        // The fragment registers as both selection view and menu view, so the presenter can reach
        // notifySelectionChanged, setSelectMode and getMenuItems here.
        multiSelectPresenter = new MultiSelectPresenter<>(this, NewOfflineItem.class);
        multiSelectPresenter.addView((IMultiSelectView<NewOfflineItem>) this);
        multiSelectPresenter.setMenuView((IMultiSelectMenuView<NewOfflineItem>) this);
        offlineEventPresenter.watchOffline(getPageTitle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the watch started in onCreate, using the same title key.
        offlineEventPresenter.cancelOffline(getPageTitle());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen drops any selection mode, so a return starts from normal mode.
        multiSelectPresenter.setMultiSelectMode(false);
    }

    @Override
    public boolean handleBackPressed() {
        // Back first leaves multi-select mode if it is active; normal back handling runs only when
        // that returns false.
        return multiSelectPresenter.exitMultiSelectMode() || super.handleBackPressed();
    }

    @Override
    public void onLoadData(boolean forceLoad, Bundle bundle) {
        super.onLoadData(forceLoad, bundle);
        // A forced load also calls refreshList; both forced and normal loads then run the
        // obtainer.
        if (forceLoad) {
            refreshList();
        }
        dataObtainer.execute(true, false);
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
    }

    /**
     * Each BaseItem is cast to FileItem, so callers must pass FileItems; items not in the list are
     * skipped, and matches are removed through the adapter.
     */
    public void removeItems(final BaseItem... baseItems) {
        for (BaseItem item : baseItems) {
            final NewOfflineItem offlineItem = findOfflineItem((FileItem) item);
            if (offlineItem != null) {
                adapter.removeItem(offlineItem);
            }
        }
    }

    @Override
    public void onOfflineAdded(NewOfflineItem item) {
    }

    @Override
    public void onItemsUpdated(BaseItem... items) {
    }

    @Override
    public MenuItemBean[] getMenuItems(List<NewOfflineItem> items) {
        // Send-review appears only for non-personal users with review enabled, and is enabled when
        // the selection passes the download permission check. Cancel-offline always appears and is
        // enabled only for a non-null, non-empty selection.
        final Context context = getContext();
        final int textColorNormal = ContextCompat.getColor(context, R.color.multi_menu_text_normal);
        final int textColorDisable = ContextCompat.getColor(context, R.color.multi_menu_text_disable);
        List<MenuItemBean> menuItemBeen = new ArrayList<>();
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
            menuItemBeen.add(new MenuItemBean(getString(R.string.send_review))
                    .setTextColor(textColorNormal, textColorDisable)
                    .setEnable(PermissionsManager.canDownloadFiles(toBaseItems(items))));
        }
        menuItemBeen.add(new MenuItemBean(getString(R.string.cancel_offline))
                .setTextColor(textColorNormal, textColorDisable).setEnable(items != null && !items.isEmpty()));
        // The array is sized from the list, so it holds one or two entries.
        return menuItemBeen.toArray(new MenuItemBean[menuItemBeen.size()]);
    }

    @Override
    public void onBookMarkChanged(final IBookMarkBean bean, boolean isBookMarked) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean instanceof BaseItem) {
                    List<NewOfflineItem> list = adapter.getItems();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).fileItem.equals(bean)) {
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onOfflineCancelled(final NewOfflineItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                multiSelectPresenter.setMultiSelectMode(false);
                List<NewOfflineItem> list = adapter.getItems();
                int index = list.indexOf(item);
                if (index >= 0) {
                    list.remove(index);
                    adapter.notifyItemRemoved(index);
                }
            }
        });
    }

    @Override
    public void onItemsUpdated(final List<NewOfflineItem> items) {
        runOnUiThread(new OfflineFileListFragmentV2Closure10(this, items));
    }

    @Override
    public void onItemsRemoved(BaseItem... baseItems) {
        // A null array is ignored and non-FileItem entries are skipped. The lookup runs on the
        // calling thread, while leaving multi-select mode and the removal are posted to the UI
        // thread. The index is checked again there, so an entry already gone is skipped.
        if (baseItems == null) {
            return;
        }
        for (BaseItem item : baseItems) {
            if (item instanceof FileItem) {
                final NewOfflineItem offlineItem = findOfflineItem((FileItem) item);
                if (offlineItem != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            multiSelectPresenter.setMultiSelectMode(false);
                            List<NewOfflineItem> list = adapter.getItems();
                            int index = list.indexOf(offlineItem);
                            if (index >= 0) {
                                list.remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void notifySelectionChanged() {
        // Both selection callbacks rebuild the action bar from the last stored manager.
        onActionLayoutCreated(actionLayoutManager);
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        onActionLayoutCreated(actionLayoutManager);
    }

}
