/*
 * Shows the contents of one folder as a list of its items, its pending upload records and a search
 * element, and sends item, swipe, bottom-sheet and multi-select menu actions to a shared item
 * event processor. onCreate builds the processors and takes the folder from the arguments, or
 * creates a root folder when none is given. onAttach takes the parent fragment as the multi-select
 * manager, and createView attaches the adapter to its presenter. Items arrive through loadData's
 * reactive chain into setItems. Upload records reload on every resume, and an upload listener
 * keyed by the page title is added on resume and removed on stop.
 */
package com.cybezo.file.folderlist.folderpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.base.tab.TabPageInterface;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.file.folderlist.adapters.delegates.FileListUploadDelegate;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.SpaceType;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.UploadFileSort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.net.NetworkException;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 所有文件夹列表
 */
public class AllFolderFragment extends FileListNewFragment implements MenuItemOperateInterface, TabPageInterface, IBookMarkView, IMultiSelectMenuView<BaseItem>, IOfflineEventView {
    /**
     * Set in onCreate, so getFolderId, getPageTitle and onActionLayoutCreated dereference it and
     * need onCreate to have run first.
     */
    FolderItem folderItem;

    /**
     * 上传记录排序方式
     **/
    private UploadFileSort uploadFileSort = new UploadFileSort();
    /**
     * 文件 上传 监听
     **/
    private SimpleUploadListener uploadListener = new AllFolderFragment$2(this);
    /**
     * 多选
     **/
    MultiSelectManageInterface<BaseItem> multiSelectManager;
    /**
     * Created in onCreate; item clicks, swipe menus, bottom menus and multi-select actions all
     * call into it.
     */
    ItemEventProcesser itemEventProcessor;
    /**
     * Created in onCreate and also handed to itemEventProcessor; it gets the first chance at every
     * activity result.
     */
    private ItemCopyMoveEventProcessor copyMoveProcessor;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = super.createView(inflater, savedInstanceState);
        // onAttach runs before createView, so this is set here unless the fragment has no parent.
        if (multiSelectManager != null) {
            multiSelectManager.getMultiSelectPresenter().attachAdapter(getAdapter());
        }
        // This blank page is shown when the list has nothing to display.
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)));
        return rootView;
    }

    /**
     * Stores the folder under the "ItemInfo" key that onCreate reads back. It reuses the caller's
     * bundle, so any extras already in it are kept, and it creates a new bundle only when null is
     * passed.
     */
    public static Bundle newArguments(FolderItem item, Bundle sourceBundle) {
        if (sourceBundle == null) {
            sourceBundle = new Bundle();
        }
        sourceBundle.putSerializable("ItemInfo", item);
        return sourceBundle;
    }

    /**
     * Reads the upload records for one folder and sorts them with uploadFileSort. It replaces only
     * the adapter's upload rows, then ends loading with the adapter's current emptiness. onResume
     * calls it so that uploads changed while the page was hidden are shown.
     */
    protected void loadUploadRecords(long folderId) {
        List<NewUploadRecord> uploadRecord = UploadHelper.instance.getRecordsByFolder(folderId);
        Collections.sort(uploadRecord, uploadFileSort);
        AppDebug.debug(getPageTitle(), "=============================>>>>>>>>>>>>> uploadRecords size " + uploadRecord.size());
        adapter.replaceUploadRecords(uploadRecord);
        finishLoading(false, adapter.isEmpty());
    }

    /**
     * 显示权限问题关闭当前页面
     */
    final void showAccessFailedDialog() {
        // Because the dialog is not cancelable, back presses and outside touches can't close it,
        // so it ends only through its OK listener.
        SimpleDialogBuilder.builder().setContent(getString(R.string.has_no_permission_or_has_been_deleted)).setOkText(getString(R.string.know)).setCancelable(false).setOnClickListener(new AllFolderFragment$19(this)).build().show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
    }

    /**
     * 获取排序方式
     */
    final BaseItemSort getSortOrder() {
        // A folder in a department space uses that space type's sort setting. A null folder or a
        // null full_space falls back to the general file sort.
        if (folderItem != null && folderItem.full_space != null && folderItem.full_space.isType(Type.department_space)) {
            return SettingProvider.getFileSort(Type.department_space);
        } else return SettingProvider.getFileSort();
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionLayoutManager) {
        // The action bar title is the folder name. A null manager is skipped, but a null
        // folderItem would throw.
        if (actionLayoutManager != null)
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().title(folderItem.name).build());
    }

    @Override
    public MenuItemBean[] getMenuItems(List<BaseItem> list) {
        // The menu depends on both the folder's space location and the items passed in.
        return itemEventProcessor.createMenuItems(new SpaceLocation(folderItem), list);
    }

    @Override
    public boolean onMenuItemOperate(MenuItemBean menuItem, View view, Object tag) {
        // Only BaseItem tags are handled. Any other tag returns false, so the menu operation is
        // reported as not consumed.
        if (tag instanceof BaseItem)
            return itemEventProcessor.handleMenuAction((BaseItem) tag, menuItem.text);
        return false;
    }

    @Override
    public void onMultiSelectMenuClick(MenuItemBean menuItem, List<BaseItem> selectedItems) {

        // Actions are matched by comparing the menu text with localized resource strings, so a
        // menu text must equal one of these strings exactly. Any unmatched text does nothing.
        if (getString(R.string.send_review).equals(menuItem.text)) {
            itemEventProcessor.sendReview(getActivity(), selectedItems);
        } else if (getString(R.string.delete).equals(menuItem.text)) {
            itemEventProcessor.confirmDeleteItems(selectedItems);
        } else if (getString(R.string.copy).equals(menuItem.text)) {
            // Copy first runs a permission check on the children, while move starts the copy/move
            // flow directly.
            ItemCopyMoveEventProcessor.checkChildPermissions(this, selectedItems);
        } else if (getString(R.string.move).equals(menuItem.text)) {
            ItemCopyMoveEventProcessor.startCopyMove(this, selectedItems);
        } else if (getString(R.string.downloaded_files_tolocal).equals(menuItem.text)) {
            // Multi-select mode is left only when adding the items to offline succeeds; on failure
            // the selection stays.
            if (offlineEventPresenter.addItemsToOffline(selectedItems)) {
                multiSelectManager.getMultiSelectPresenter().setMultiSelectMode(false);
            }
        }
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> list) {
        // The shared multi-select presenter lets file rows show and toggle selection.
        FileItemDelegate fileItemDelegate = new FileItemDelegate(getContext());
        if (multiSelectManager != null) {
            fileItemDelegate.setMultiSelectPresenter(multiSelectManager.getMultiSelectPresenter());
        }
        fileItemDelegate.setItemClickListener(new AllFolderFragmentClosure3(this));
        fileItemDelegate.setOnItemClickListener(new AllFolderFragment$4(this));
        // Swipe menu texts go to the same handler as bottom-sheet menu texts, so both menus share
        // one set of action strings.
        fileItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View view, String menuText, BaseItem item, int position) {
                itemEventProcessor.handleMenuAction(item, menuText);
            }
        });
        list.add(fileItemDelegate);
        // Upload record rows get their own delegate, with click listeners and swipe handling wired
        // the same way as for files.
        FileListUploadDelegate uploadDelegate = new FileListUploadDelegate(getContext());
        uploadDelegate.setOnItemClickListener(new AllFolderFragment$6(this));
        uploadDelegate.setItemClickListener(new AllFolderFragmentClosure7(this));
        uploadDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<BaseItem>() {
            @Override
            public void onMenuClick(View view, String menuText, BaseItem item, int position) {
                itemEventProcessor.handleMenuAction(item, menuText);
            }
        });
        list.add(uploadDelegate);
        SearchElementDelegate searchDelegate = new SearchElementDelegate(getContext());
        searchDelegate.setOnItemClickListener(new AllFolderFragment$8(this));
        searchDelegate.setOnMenuClickListener(new AllFolderFragmentClosure9(this));
        list.add(searchDelegate);
    }

    @Override
    public void onLoadData(boolean firstTime, Bundle arguments) {
        super.onLoadData(firstTime, arguments);
        // Both branches reset the list. Only the first load may be served from cache, for example
        // firstTime true leads to loadData(true, true).
        if (firstTime) {
            loadData(true, true);
        } else loadData(true, false);
    }

    @Override
    protected void loadData(final boolean reset, boolean fromCache) {
        // The query uses Type.all and runs on an io thread. Results come back on the fragment's
        // custom scheduler, pass through two map steps and then reach the subscriber.
        SpaceType spaceType = new SpaceType(Type.all);
        new AllFolderFragment$14(this, spaceType).observeItems(reset, fromCache).subscribeOn(Schedulers.io()).observeOn(CustomScheduler.create(AllFolderFragment.this))
                .map(new AllFolderFragment$13(this)).map(new AllFolderFragment$12(this)).observeOn(CustomScheduler.create(AllFolderFragment.this))
                .subscribe(new AllFolderFragment$11(this));
    }

    @Override
    public void onItemsAdded(BaseItem... items) {
        // The callback may arrive off the main thread, so the added items are handed to a
        // UI-thread task.
        runOnUiThread(new AllFolderFragmentClosure15(this, items));
    }

    @Override
    protected void setItems(ArrayList<BaseItem> result) {
        // contains uses equals against this page's own folder. When it matches, the list is not
        // replaced and a UI task is posted instead; otherwise the base class sets the items.
        if (result.contains(getSpaceLocation())) {
            getBaseActivity().runOnUiThread(new AllFolderFragment$16(this));
        } else {
            super.setItems(result);
        }
        // In both branches, a further UI task is posted whenever a multi-select manager exists.
        if (multiSelectManager != null) {
            runOnUiThread(new AllFolderFragmentClosure17(this));
        }
    }

    @Override
    protected String getPageTitle() {
        // The title is the class simple name plus the folder id, for example
        // "AllFolderFragment_42". It is the key for the upload listener and the offline watch, so
        // each folder page has its own key.
        return AllFolderFragment.class.getSimpleName() + "_" + getFolderId();
    }

    public FolderItem getSpaceLocation() {
        return folderItem;
    }

    public long getFolderId() {
        return folderItem.id;
    }

    @Override
    public CharSequence getPageTitle2() {
        return getString(R.string.File);
    }

    /**
     * =================================================上传
     **/
    private FileUploadPresenter fileUploadPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The processors are tried in a fixed order: copy/move, then upload, then the item
        // processor. The first one that returns true consumes the result.
        if (copyMoveProcessor.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (fileUploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        itemEventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the parent fragment as the multi-select manager, which is null when there is no
        // parent. It then registers this page as the presenter's menu view.
        multiSelectManager = (MultiSelectManageInterface) getParentFragment();
        if (multiSelectManager != null) {
            multiSelectManager.getMultiSelectPresenter().setMenuView(AllFolderFragment.this);
        }
    }

    /**
     * Created in onCreate and shared with itemEventProcessor. It also handles the multi-select
     * offline action and is watched and cancelled under the page title.
     */
    private OfflineEventPresenter offlineEventPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The processors are built before the folder is resolved, but watchOffline and
        // handleCreatedFile come afterward, because getPageTitle needs folderItem.
        itemEventProcessor = new ItemEventProcesser(this, AllFolderFragment.this);
        itemEventProcessor.setBookMarkPresenter(new BookMarkPresenter(AllFolderFragment.this, this));
        itemEventProcessor.setOfflinePresenter(offlineEventPresenter = new OfflineEventPresenter(AllFolderFragment.this, this));
        copyMoveProcessor = new ItemCopyMoveEventProcessor(AllFolderFragment.this);
        itemEventProcessor.setCopyMoveProcessor(copyMoveProcessor);

        Bundle arg = getArguments();
        if (arg != null) {
            folderItem = ((FolderItem) arg.getSerializable("ItemInfo"));
        }
        // Without a usable "ItemInfo" argument, the page shows a root folder titled with the
        // all-folders string.
        if (folderItem == null) {
            folderItem = FolderItem.createRoot(getString(R.string.menu_all_folder));
        }

        fileUploadPresenter = new FileUploadPresenter(this, new AllFolderFragment$1(this, this));
        itemEventProcessor.setFileUploadPresenter(fileUploadPresenter);
        offlineEventPresenter.watchOffline(getPageTitle());
        itemEventProcessor.handleCreatedFile(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The key is the same page title given to watchOffline. The folder id does not change
        // after onCreate, so both calls use the same key.
        offlineEventPresenter.cancelOffline(getPageTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUploadRecords(getFolderId());
        // The listener is registered on resume and removed in onStop, both under the page title.
        UploadHelper.instance.addListener(getPageTitle(), uploadListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        UploadHelper.instance.removeListener(getPageTitle());
    }

    @Override
    public boolean handleBackPressed() {
        // Back first leaves multi-select mode and consumes the press. Only outside that mode does
        // the base class handle it.
        if (multiSelectManager != null && multiSelectManager.getMultiSelectPresenter().exitMultiSelectMode()) {
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onBookMarkChanged(IBookMarkBean iBookMarkBean, boolean isBookMark) {

        // Only the bookmark bean is passed on, and the update runs on the UI thread.
        runOnUiThread(new AllFolderFragmentClosure18(this, iBookMarkBean));
    }

    @Override
    public void onOfflineFailed(NewOfflineItem offlineItem, Exception e) {
        // Every offline state change (failed, added, cancelled or completed) refreshes the row of
        // the affected file item.
        onItemsUpdated(offlineItem.fileItem);
    }

    @Override
    public void onOfflineAdded(NewOfflineItem offlineItem) {
        onItemsUpdated(offlineItem.fileItem);
    }

    @Override
    public void onOfflineCancelled(NewOfflineItem offlineItem) {
        onItemsUpdated(offlineItem.fileItem);
    }

    @Override
    public void onOfflineCompleted(NewOfflineItem offlineItem) {
        onItemsUpdated(offlineItem.fileItem);
    }

    @Override
    public boolean handleException(Throwable e) {
        // Errors are handled only while this page's tab is selected; otherwise false is returned.
        // A resource_not_found network error posts a UI task and is consumed, and other errors go
        // to the base class.
        if (TabLayoutManager.isTabSelected(AllFolderFragment.this)) {
            if (NetworkException.NetExcep.resource_not_found.equals(ExpectedExceptionHandler.getNetExceptionType(e)) && TabLayoutManager.isTabSelected(AllFolderFragment.this)) {
                runOnUiThread(new AllFolderFragmentClosure10(this));
                return true;
            }
            return super.handleException(e);
        } else {
            return false;
        }
    }
}
