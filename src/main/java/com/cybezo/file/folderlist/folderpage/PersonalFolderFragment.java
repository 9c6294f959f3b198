/*
 * Shows the top level of the personal space as one list that holds server items, pending upload
 * records and a search/sort header, and sends item actions to a set of presenters. onCreate builds
 * the item-event, bookmark, offline, copy/move, multi-select and upload presenters and links them
 * together. createView and addDelegates use multiSelectPresenter, so both rely on onCreate having
 * run first. loadData fetches folder pages for rootId, updates the personal cache and the bookmark
 * count, drops items that upload records target, sorts with the saved file sort, then resets the
 * adapter and adds the upload records. Upload events are handled only between onResume and onStop,
 * and the action bar is rebuilt through onActionLayoutCreated whenever the selection mode or the
 * selection changes.
 */
package com.cybezo.file.folderlist.folderpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.file.folderlist.adapters.delegates.FileListUploadDelegate;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.UploadFileSort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.net.scene.NetEngine;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonalFolderFragment extends FileListNewFragment implements IBookMarkView, IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>, IOfflineEventView {
    /**
     * Shared by the action bar title, the mark icon, the network and database type lookups and
     * spaceLocation. Its marked flag is refreshed from BookMarkService in onCreate and on loads
     * where canLoadMore is false, and each fetched page sets its item count.
     */
    public SpaceType spaceType = new SpaceType(SpaceType.Type.personal_space);
    /**
     * Central handler for item menus, previews, deletes and activity results; onCreate gives it
     * the bookmark, offline, copy/move and upload presenters.
     */
    protected ItemEventProcesser itemEventProcessor;
    BookMarkPresenter bookMarkPresenter;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;

    /**
     * Folder id 0 is the folder for every fetch, cache read and upload record lookup here, so this
     * page only lists the root of the personal space.
     */
    final static Long rootId = 0L;
    /**
     * Kept from onActionLayoutCreated so that later selection changes and bookmark updates can
     * rebuild or refresh the action bar. It stays null until the layout exists, and each caller
     * copes with that.
     */
    ActionLayoutManager actionLayoutManager4;
    protected SpaceLocation spaceLocation = new SpaceLocation(spaceType);
    private UploadFileSort uploadFileSort = new UploadFileSort();

    private FileUploadPresenter fileUploadPresenter;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        // After super builds the view, this sets the blank page shown for an empty list and gives
        // the adapter to multiSelectPresenter, so selection can be tracked against list rows.
        View view = super.createView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.blank_folder)));
        multiSelectPresenter.attachAdapter(getAdapter());
        return view;
    }

    protected void loadUploadRecords(long folderId) {
        // Collections.sort reorders the returned list in place. The adapter's upload section is
        // then replaced, and finishLoading receives false and the adapter's empty flag.
        List<NewUploadRecord> uploadRecords = UploadHelper.instance.getRecordsByFolder(folderId);
        Collections.sort(uploadRecords, uploadFileSort);
        AppDebug.debug(getPageTitle(), "=============================>>>>>>>>>>>>> uploadRecords size " + uploadRecords.size());
        adapter.replaceUploadRecords(uploadRecords);
        finishLoading(false, adapter.isEmpty());
    }

    @Override
    public void onActionLayoutCreated(final ActionLayoutManager layoutManager) {
        // A null manager is ignored. This happens when setSelectMode or notifySelectionChanged run
        // before the layout has been created.
        if (layoutManager != null) {
            actionLayoutManager4 = layoutManager;
            // In multi-select mode the presenter owns the action bar, and the return skips the
            // normal title and icons.
            if (multiSelectPresenter.isMultiSelectMode()) {
                multiSelectPresenter.bindActionLayout(layoutManager, true);
                return;
            }
            // Normal bar: the space name as title with a down arrow, a plus icon that opens the
            // new-item menu, and a mark icon whose drawable follows spaceType.isMarked().
            layoutManager.setParams(ActionLayoutManager.Params.builder().title(ItemHolderTools.getSpaceName(getContext(), spaceType))
                    .titleClickListener(new PersonalFolderFragmentClosure6(this, layoutManager)).titleIcon(R.drawable.vector_arrow_down).
                            addActionIcon(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus")).
                            addActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"))
                    .actionIconClickListener(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View v, ActionIconBeen icon) {
                            if (Action.add.equals(icon.action)) {
                                showPlusMenu();
                            } else if (Action.mark.equals(icon.action)) {
                                // The label passed depends on the current state: the
                                // remove-common-use string when already marked, the
                                // set-as-common-use string otherwise.
                                bookMarkPresenter.handleMenuAction(spaceType, getString(spaceType.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use));
                            }
                        }
                    })
                    .build());
            layoutManager.setActionVisible(Action.add, true);
        }
    }

    @Override
    public void onMultiSelectMenuClick(MenuItemBean bean, List<BaseItem> selector) {
        // Menu actions are matched by their displayed text against string resources, so menu
        // labels and these resources must match exactly. Copy first runs a child permission check,
        // while move starts copy/move directly.
        if (getString(R.string.send_review).equals(bean.text)) {
            itemEventProcessor.sendReview(getActivity(), selector);
        } else if (getString(R.string.delete).equals(bean.text)) {
            itemEventProcessor.confirmDeleteItems(selector);
        } else if (getString(R.string.copy).equals(bean.text)) {
            ItemCopyMoveEventProcessor.checkChildPermissions(this, selector);
        } else if (getString(R.string.move).equals(bean.text)) {
            ItemCopyMoveEventProcessor.startCopyMove(this, selector);
        } else if (getString(R.string.downloaded_files_tolocal).equals(bean.text)) {
            // Multi-select mode is left only when adding to offline reports success; on failure
            // the selection stays.
            boolean success = offlineEventPresenter.addItemsToOffline(selector);
            if (success) {
                multiSelectPresenter.setMultiSelectMode(false);
            }
        }
    }

    /**
     * 离线监听
     */
    private OfflineEventPresenter offlineEventPresenter;

    @Override
    public void onOfflineCompleted(NewOfflineItem item) {
        // Offline completion, failure, cancel and add all refresh the affected file's row through
        // onItemsUpdated.
        onItemsUpdated(item.fileItem);
    }

    @Override
    public void onOfflineFailed(NewOfflineItem item, Exception e) {
        onItemsUpdated(item.fileItem);
    }

    /**
     * 上传监听
     */
    private SimpleUploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onUploadAdded(NewUploadRecord record) {
            // Each upload callback passes its work to runOnUiThread, so adapter changes happen on
            // the UI thread whichever thread UploadHelper reports from.
            runOnUiThread(new PersonalFolderFragmentClosure3x1(PersonalFolderFragment.this));
        }

        @Override
        public void onUploadStarted(NewUploadRecord record) {
            runOnUiThread(new PersonalFolderFragmentClosure3x2(PersonalFolderFragment.this, record));
        }


        @Override
        public void onUploadCancelled(NewUploadRecord record) {
            runOnUiThread(new PersonalFolderFragmentClosure3x3(PersonalFolderFragment.this, record));
        }

        @Override
        public void onUploadSucceed(NewUploadRecord record) {
            runOnUiThread(new PersonalFolderFragmentClosure3x5(PersonalFolderFragment.this, record));
        }

        @Override
        public void onUploadProgress(NewUploadRecord record) {
            runOnUiThread(new PersonalFolderFragmentClosure3x4(PersonalFolderFragment.this, record));
        }

        @Override
        public void onUploadFailed(NewUploadRecord record, Exception e) {
            runOnUiThread(new PersonalFolderFragmentClosure3x6(PersonalFolderFragment.this));
        }

        @Override
        public void onUploadPaused(NewUploadRecord record) {
            runOnUiThread(new PersonalFolderFragmentClosure3x7(PersonalFolderFragment.this, record));
        }
    };

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {

        FileItemDelegate fileItemDelegate = new FileItemDelegate(getContext());
        // The file delegate gets the multi-select presenter, so rows can show and toggle
        // selection.
        fileItemDelegate.setMultiSelectPresenter(multiSelectPresenter);
        fileItemDelegate.setItemClickListener(new PersonalFolderFragmentClosure8(this));

        fileItemDelegate.setOnItemClickListener(new PersonalFolderFragmentClosure9(this));
        fileItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View view, String menuText, BaseItem item, int position) {
                itemEventProcessor.handleMenuAction(item, menuText);
            }
        });

        delegates.add(fileItemDelegate);
        FileListUploadDelegate uploadItemDelegate = new FileListUploadDelegate(getContext());
        uploadItemDelegate.setOnItemClickListener(new ItemClickListener<NewUploadRecord>() {
            @Override
            public void onItemClick(View view, NewUploadRecord record, int position) {
                // Tapping a finished upload previews its file with the personal space database
                // type. Tapping a failed one enqueues the record again. Any other state does
                // nothing.
                if (record.getState().equals(UploadState.succeed)) {
                    itemEventProcessor.previewFile(record.fileItem, new SpaceType(SpaceType.Type.personal_space).getDbType());
                } else if (record.getState().equals(UploadState.failed)) {
                    UploadHelper.instance.enqueueRecord(record);
                }

            }
        });
        uploadItemDelegate.setItemClickListener(new PersonalFolderFragmentClosure12(this));
        uploadItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View view, String menuText, BaseItem item, int position) {
                itemEventProcessor.handleMenuAction(item, menuText);
            }
        });
        delegates.add(uploadItemDelegate);

        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int position) {
                // Opening search, like opening the sort menu below, leaves multi-select mode
                // first.
                multiSelectPresenter.setMultiSelectMode(false);
                // Search is opened through ARouter with a personal-space location and a
                // folder-space search action, and it slides in from the bottom.
                ARouter.getInstance().build("/search/activity/SearchActivity")
                        .withSerializable("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)))
                        .withAction("fangcloud.action.search.folder.space")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                        .navigation(getContext());
            }
        });
        searchElementDelegate.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                multiSelectPresenter.setMultiSelectMode(false);
                // The sort sheet opens with the saved sort so its current choice can be shown.
                BaseItemSort sort = SettingProvider.getFileSort();
                BottomSlidingNewDialog fragment = new SlidingMenuFactory(getContext()).showSortDialog(sort);
                fragment.show((BaseActivity) getActivity(), "sortDialog");
                fragment.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean menuItemBean, View v, int position) {
                        // The sort sheet also holds the multiple-select entry, matched by text.
                        // Check-type entries are sort choices: they are saved to settings, then
                        // loadData runs with canLoadMore true and forceLoad false so the list is
                        // re-sorted.
                        if (getString(R.string.multiple_select).equals(menuItemBean.text)) {
                            multiSelectPresenter.toggleMultiSelectMode();
                        } else if (menuItemBean.type.equals(MenuItemBean.MenuType.check)) {
                            SettingProvider.saveFileSort(itemEventProcessor.getSortFromMenuItem(menuItemBean));
                            loadData(true, false);
                        }
                    }
                });
            }
        });
        delegates.add(searchElementDelegate);
    }

    @Override
    public void onLoadData(boolean canLoadMore, Bundle args) {
        // When canLoadMore is true, this loads with forceLoad true and posts
        // PersonalFolderFragmentClosure2 after 300 ms. Otherwise it first re-reads the marked flag
        // from BookMarkService and updates the mark icon if the bar exists, then loads without
        // forcing.
        super.onLoadData(canLoadMore, args);
        if (canLoadMore) {
            loadData(true, true);
            postDelayed2(new PersonalFolderFragmentClosure2(this), 300);
        } else {
            spaceType.setMarked(BookMarkService.getInstance().containsType(BookMarkType.own));
            if (actionLayoutManager4 != null) {
                actionLayoutManager4.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
            }
            loadData(true, false);
        }


    }

    @Override
    protected void loadData(boolean canLoadMore, boolean forceLoad) {
        // FolderDataObservable gets two sources: loadPage for network pages and getCachedItems for
        // the local cache. observeItems receives canLoadMore and forceLoad to choose between them.
        new FolderDataObservable() {
            @Override
            public DataTypes.BaseItems loadPage(int page, int pageSize) {
                // Each page is requested for rootId with the space's network type. The chain is
                // subscribed on Schedulers.io(), so this request and the cache writes below are
                // not started on the UI thread.
                final DataTypes.FolderItemBundle response = NetEngine.request(FileFolderApi.getFolderFileList(rootId, spaceType.getNetType(), page, pageSize)).execute();
                // Writing the page into the personal cache is what getCachedItems later reads back
                // for the same root and database type.
                FileFolderService.getInstance().updatePersonalCache(response.getItems());
                BookMarkService bookMarkService = BookMarkService.getInstance();
                List<BookMarkItem> bookMarkItem = bookMarkService.queryByType(BookMarkType.own);
                // If a bookmark for the personal space exists, only the first entry gets
                // children_count and the list is written back. Without a bookmark nothing is
                // stored.
                if (bookMarkItem != null && !bookMarkItem.isEmpty()) {
                    BookMarkItem item = bookMarkItem.get(0);
                    item.setOwn(new BookMarkItem.Data(response.children_count));
                    bookMarkService.replace(bookMarkItem);
                }
                // The same children_count is kept on spaceType as its item count.
                spaceType.setItemCount(response.children_count);
                return response;
            }

            @Override
            public List<? extends BaseItem> getCachedItems() {
                return FileFolderService.getInstance().getCacheItems(rootId, spaceType.getDbType());
            }
        }.observeItems(canLoadMore, forceLoad).subscribeOn(Schedulers.io()).observeOn(CustomScheduler.create(this)).map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
            @Override
            public List<? extends BaseItem> apply(List<? extends BaseItem> baseItems) {
                // Collect the distinct target_file_id values of root upload records, skipping -1.
                // For example, records targeting 12, 12 and -1 give [12], so the item with id 12
                // is dropped below.
                List<NewUploadRecord> uploadRecordList = UploadHelper.instance.getRecordsByFolder(rootId);
                final ArrayList<Long> uploadingIds = new ArrayList<>();
                for (NewUploadRecord record : uploadRecordList) {

                    if (record.target_file_id != -1 && !uploadingIds.contains(record.target_file_id)) {
                        uploadingIds.add(record.target_file_id);
                    }
                }
                // Leave out items that are the target of an upload record
                List<? extends BaseItem> result = CollectionUtils.filter(baseItems, new CollectionUtils.Filter<BaseItem>() {
                    @Override
                    public boolean accept(BaseItem value) {
                        return !uploadingIds.contains(value.id);
                    }
                });
                // This runs on every emitted list, after the filter and before sorting.
                FileFolderService.getInstance().resetAllNewInsert();
                return result;
            }
        }).map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
            @Override
            public List<? extends BaseItem> apply(List<? extends BaseItem> baseItems) {
                // The saved file sort is read on each emission. A null sort leaves the list in the
                // order received.
                BaseItemSort sort = SettingProvider.getFileSort();
                if (sort != null) {
                    return CollectionUtils.sortList(baseItems, sort);
                }
                return baseItems;
            }
        }).subscribe(new SimpleObserver<List<? extends BaseItem>>() {
            @Override
            public void onNext(List<? extends BaseItem> entities) {
                super.onNext(entities);
                // The adapter items are replaced first, then the upload records are reloaded so
                // they appear with the new items, and loading stops. Errors go to handleException
                // instead.
                getAdapter().resetItems(entities, false);
                loadUploadRecords(rootId);
                stopLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleException(e);
            }
        });
    }

    public void showPlusMenu() {
        // Shows the new-item bottom sheet on baseActivity; its item clicks go to
        // PersonalFolderFragmentClosure7.
        BottomSlidingNewDialog fragment = new SlidingMenuFactory(getActivity()).showNewItemDialog();
        fragment.setOnMenuItemClickListener(new PersonalFolderFragmentClosure7(this));
        fragment.show(baseActivity, "personal_small_plus");
    }

    @Override
    protected void setItems(final ArrayList<BaseItem> items) {
        // After super stores the items, follow-up work is posted to the UI thread.
        super.setItems(items);
        runOnUiThread(new PersonalFolderFragmentClosure4(this));

    }

    @Override
    protected void finishLoading(boolean firstRequest, boolean loadSuccess) {
        super.finishLoading(firstRequest, loadSuccess);
    }

    @Override
    public void setSelectMode(boolean multiSelect) {
        // setSelectMode and notifySelectionChanged both rebuild the bar through
        // onActionLayoutCreated with the stored manager, which picks the multi-select bar or the
        // normal bar from the presenter's mode.
        onActionLayoutCreated(actionLayoutManager4);
    }

    public ItemEventProcesser getItemEventProcessor() {
        return itemEventProcessor;
    }

    @Override
    public MenuItemBean[] getMenuItems(List<BaseItem> selector) {
        // The selection menu is built for spaceLocation, so its entries match the personal space.
        return itemEventProcessor.createMenuItems(spaceLocation, selector);
    }

    @Override
    public void onOfflineCancelled(NewOfflineItem item) {
        onItemsUpdated(item.fileItem);
    }

    @Override
    public void onBookMarkChanged(final IBookMarkBean item, boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A bookmark change for a list item updates that row. A change for a space only
                // refreshes the mark icon from spaceType's current flag.
                if (item instanceof BaseItem) {
                    adapter.updateItem((BaseItem) item);
                } else if (item instanceof SpaceType) {
                    if (actionLayoutManager4 != null) {
                        actionLayoutManager4.updateActionIcon(new ActionIconBeen(spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
                    }
                }
            }
        });
    }

    @Override
    public void onOfflineAdded(NewOfflineItem item) {
        onItemsUpdated(item.fileItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are first offered to itemEventProcessor after super has handled them.
        if (itemEventProcessor.onActivityResult(requestCode, resultCode, data)) {

        } else {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The marked flag is read here so the first action bar shows the right mark icon.
        spaceType.setMarked(BookMarkService.getInstance().containsType(BookMarkType.own));
        itemEventProcessor = new ItemEventProcesser(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        // The item processor gets each presenter it may hand actions to: bookmarks, offline,
        // copy/move and, below, upload.
        itemEventProcessor.setBookMarkPresenter(bookMarkPresenter);
        offlineEventPresenter = new OfflineEventPresenter(this, this);
        itemEventProcessor.setOfflinePresenter(offlineEventPresenter);
        ItemCopyMoveEventProcessor copyMoveEventProcessor = new ItemCopyMoveEventProcessor(this);
        itemEventProcessor.setCopyMoveProcessor(copyMoveEventProcessor);
        // This fragment registers as both the selection view and the menu view, so selection
        // changes come back through notifySelectionChanged and menu clicks through
        // onMultiSelectMenuClick.
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        multiSelectPresenter.addView(this);
        multiSelectPresenter.setMenuView(this);

        fileUploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onPhotoTaken(String path) {

                // A taken photo is queued into folder 0, the same root id this page lists, and an
                // analytics event is recorded.
                UploadHelper.instance.addUploadTask(0, new UploadFileBeen(path));
                AnalysisManager.trackEvent(getBaseActivity(), EventType.SendRequest_upload_photo);
            }
        });

        itemEventProcessor.setFileUploadPresenter(fileUploadPresenter);

        // handleCreatedFile receives the fragment arguments. Offline watching is keyed by
        // getPageTitle, the same key onDestroy uses to cancel it.
        itemEventProcessor.handleCreatedFile(getArguments());
        offlineEventPresenter.watchOffline(getPageTitle());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        offlineEventPresenter.cancelOffline(getPageTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Upload records are reloaded on each resume, and the listener is registered under the
        // page title. onStop removes that key, so upload events arrive only between these two
        // calls.
        loadUploadRecords(rootId);
        UploadHelper.instance.addListener(getPageTitle(), uploadListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen also ends multi-select mode, so it does not carry over when the
        // fragment returns.
        multiSelectPresenter.setMultiSelectMode(false);
        UploadHelper.instance.removeListener(getPageTitle());
    }

    @Override
    public boolean handleBackPressed() {
        // Back first leaves multi-select mode when exitMultiSelectMode reports it did so, and only
        // otherwise does the base class handle it.
        if (multiSelectPresenter.exitMultiSelectMode()) {
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void notifySelectionChanged() {
        onActionLayoutCreated(actionLayoutManager4);
    }
}
