/*
 * Browses file previews page by page and ties each page to file actions. onCreate builds the event
 * processor and wires the bookmark, offline, subscribe, update, history-version, printer and
 * recent-list presenters into it. It also registers offline and update watching under keys built
 * from getEventKey, and onDestroy cancels both with the same keys. Presenter callbacks are wrapped
 * in the numbered Runnables and posted with runOnUiThread. The current item and index are kept in
 * step with itemManager whenever an item is updated, refreshed or removed.
 */
package com.cybezo.file.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.folderlist.ItemMenuCreator;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.file.folderlist.recentlist.processor.RecentListEventPresenter;
import com.cybezo.file.folderlist.subscribe.SubscribePresenter;
import com.cybezo.file.preview.imagegrid.PreviewThumbGridAdapter;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.file.preview.page.PreviewLoadFragment;
import com.cybezo.file.preview.processor.IPageItemManagerView;
import com.cybezo.file.preview.processor.OnPageItemUpdateListener;
import com.cybezo.file.preview.processor.PreviewEventManagerView;
import com.cybezo.file.preview.processor.PreviewEventProcessor;
import com.cybezo.file.preview.processor.PrinterEventPresenter;
import com.cybezo.file.preview.processor.UpdateEventPresenter;
import com.cybezo.image.ImageSize;
import com.cybezo.io.offline.OfflineUtils;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.net.NetworkException;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public class PreviewBrowserActivity extends PreviewBaseActivity implements IBookMarkView, IOfflineEventView, IPageItemManagerView, OnPageItemUpdateListener, PreviewEventManagerView {


    /**
     * Package-visible so PreviewBrowserActivity$5 can mark the current item recent; set in
     * onCreate, and $5 still checks it for null.
     */
    RecentListEventPresenter recentListPresenter;
    /**
     * Read by PreviewBrowserActivity$4 and $6 to route menu actions, so both are valid only after
     * onCreate.
     */
    protected PreviewEventProcessor eventProcessor;
    protected BookMarkPresenter bookMarkPresenter;
    private OfflineEventPresenter offlinePresenter;

    @Override
    protected LoadPreviewRequest createLoadRequest(FileItem currentItem) {
        return new LoadPreviewRequest.Builder(currentItem).build();
    }

    /**
     * Class.toString gives "class " plus the fully qualified name; onCreate and onDestroy build
     * the offline and update keys from it, so both must see the same value.
     */
    @Override
    public String getEventKey() {
        return PreviewBrowserActivity.class.toString();
    }





    /**
     * Each item gets its own PreviewBrowserActivity$4, which keeps that item for routing menu
     * choices.
     */
    @Override
    protected ItemClickListener<String> createItemClickListener(final BaseItem item) {
        return new PreviewBrowserActivity$4(this, item);
    }

    /**
     * Opens the bottom file menu for the item with extras chosen by ItemMenuCreator; the item's
     * no-permission state goes to showFileMenu and each choice goes to PreviewBrowserActivity$6.
     */
    final void showMoreMenu(final FileItem itemInfo) {
        //本地pdf查找已加载的 有则为true
        BasePreviewLoadFragment frag = findPageFragment(itemInfo);
        boolean isOpenAsPdfLocal = false;
        // The flag is true only when the page fragment exists and its previewable holds a loaded
        // document; each step is null-checked.
        if (frag != null && frag.findPreviewable() != null && frag.findPreviewable().getLoadedDocument() != null) {
            isOpenAsPdfLocal = true;
        }

        List menuItems;
        // Zip items rely on the loaded-document flag alone and skip the picture check.
        if (CybezoFileCache.isZipItem(itemInfo)) {
            menuItems = ItemMenuCreator.buildFileExtraMenu(this, itemInfo, isOpenAsPdfLocal);
        } else {
            // the flag holds back what needs the file at hand: a PDF's loaded document; a picture is at hand once shown
            menuItems = ItemMenuCreator.buildFileExtraMenu(this, itemInfo, isOpenAsPdfLocal || CybezoFileCache.isPictureItem(itemInfo));
        }

        final SlidingMenuFactory menuFactory = new SlidingMenuFactory(this);
        BottomSlidingNewDialog dialog = menuFactory.
                showFileMenu(itemInfo, menuItems, PermissionsManager.hasNoPermission(itemInfo));
        dialog.setOnMenuItemClickListener(new PreviewBrowserActivity$6(this, itemInfo));
        dialog.show(PreviewBrowserActivity.this,"preview_more_dialog");
    }

    /**
     * Thumbnail adapters exist only for pictures and PDFs: pictures get a grid over every item in
     * itemManager, PDFs get the page fragment's own adapter, and any other kind gets null.
     */
    @Override
    protected RecyclerView.Adapter createPreviewAdapter(Context context, FileItem newItem, ImageSize initSize, PreviewItemViewHolder.OnItemClickListener onItemClickListener) {
        final BasePreviewLoadFragment frag = findPageFragment(newItem);
        if (CybezoFileCache.isPictureItem(newItem)) {
            PreviewThumbGridAdapter adapter = new PreviewThumbGridAdapter(context, initSize, onItemClickListener);
            adapter.setItems(itemManager.getItems());
            return adapter;
        }
        // A PDF needs its page fragment found here, since frag is used without a null check.
        if (CybezoFileCache.isPdfItem(newItem)) {
            return frag.createThumbAdapter(initSize, onItemClickListener);
        }
        return null;
    }


    /**
     * One listener serves all pages: PreviewBrowserActivity$5 attaches it to each page fragment
     * when the page is ready, and getTouchPageListener returns the same instance.
     */
    protected OnTouchPageListener touchPageListener = new PreviewBrowserActivity$1(this);

    @Override
    protected OnTouchPageListener getTouchPageListener() {
        return touchPageListener;
    }

    @Override
    public void onBookMarkChanged(final IBookMarkBean bookMarkBean, boolean isSuccess) {
        // The changed bookmark is handed to PreviewBrowserActivity$13 on the UI thread.
        runOnUiThread(new PreviewBrowserActivity$13(this, bookMarkBean));
    }


    @Override
    public void onOfflineCompleted(NewOfflineItem item) {
        // Offline toasts appear only for the item now shown and only when isUpdate is false, so
        // update runs stay silent; ids are compared with ==.
        if (item.fileItem.id==currentItem.id&&!item.isUpdate) {
            MessageToast.showToastText(getContext(), getString(R.string.offline_success));
        }
    }


    @Override
    public void onOfflineFailed(NewOfflineItem item, Exception e) {
    }


    @Override
    public void onOfflineCancelled(NewOfflineItem item) {
        if (item.fileItem.id==currentItem.id&&!item.isUpdate) {
            MessageToast.showToastText(getContext(), getString( R.string.already_cancel_offline));
        }
    }

    @Override
    public void onOfflineAdded(NewOfflineItem item) {
        if (item.fileItem.id==currentItem.id&&!item.isUpdate) {
            MessageToast.showToastText(getContext(),  getString( R.string.already_added_offline_queue));
        }
    }

    @Override
    public void onItemsAdded(BaseItem... items) {

    }

    @Override
    public void onItemsRemoved(BaseItem... items) {
        // Each removed item is re-applied through refreshItem; the cast assumes every item here is
        // a FileItem.
        for (BaseItem item : items) {
            refreshItem((FileItem) item);
        }
    }

    @Override
    @CallSuper
    public void onItemsUpdated(final BaseItem... items) {
        runOnUiThread(new PreviewBrowserActivity$12(this, items));

    }

    // A missing or inaccessible file is removed locally and the user is told so
    @Override
    public boolean onFileError(FileItem item, Exception e) {
        // Only not-found and access-denied count as handled. The item leaves the local store, the
        // notice is passed to postDelayed2 with a zero delay, and true is returned. Any other
        // error, or one with no network type, returns false.
        NetworkException.NetExcep excep = ExpectedExceptionHandler.getNetExceptionType(e);
        if (excep != null && excep.in(NetworkException.NetExcep.resource_not_found, NetworkException.NetExcep.resource_access_denied)) {
            FileFolderService.getInstance().deleteFile(item.id);
            postDelayed2(new PreviewBrowserActivity$11(this, item), 0L);
            return true;
        }
        return false;
    }

    /**
     * Updates the current item first when the refreshed item equals it, then swaps it into
     * itemManager and, for the current item, posts PreviewBrowserActivity$7 on the UI thread.
     */
    public void refreshItem(FileItem item) {
        if (item != null && item.equals(getCurrentFileItem())) {
            updateCurrentItem(item);
        }
        itemManager.replaceItem(item);
        if (item.equals(getCurrentFileItem())) {
            runOnUiThread(new PreviewBrowserActivity$7(this, item));
        }
    }

    @Override
    public void onUpdateStart(FileItem fileItem) {
        runOnUiThread(new PreviewBrowserActivity$8(this));

    }

    @Override
    public void onUpdateResult(final FileItem fileItem, final boolean visible) {
        // PreviewBrowserActivity$9 reads visible: false means already latest, true rebinds and
        // reloads the page with fileItem.
        runOnUiThread(new PreviewBrowserActivity$9(this, visible, fileItem));

    }

    @Override
    public void onUpdateFail(FileItem fileItem) {
        runOnUiThread(new PreviewBrowserActivity$10(this));
    }

    @Override
    public void onUpdateFinished(final FileItem fileItem) {
        // The sheet tabs show and the loading notice goes away for any item, before the check that
        // fileItem is the one on screen; with no current item nothing reloads.
        showSheetTabs();
        LoadingBuilder.dismiss(getSupportFragmentManager());
        FileItem file = getCurrentFileItem();
        if (file != null) {
            if (!file.equals(fileItem)) {
                return;
            }
            // The page is flagged for refresh before loadPreview, so it already carries the flag
            // when it reloads.
            if (previewPage != null) {
                previewPage.setNeedRefresh(true);
            }
            // the page reloads with the updated item (its new version key), not the one it showed
            updateCurrentItem(fileItem);
            itemManager.replaceItem(fileItem);
            loadPreview(fileItem, getCurrentPosition());
        }
    }

    // Whether the offline copy was stored with a different preview category than the item has now
    final boolean isKindChanged(FileItem fileItem, NewOfflineItem data) {
        PreviewType.Category offlinekind = data.kind;
        PreviewType.Category clientKind = OfflineUtils.getCategory(fileItem);
        // A null stored kind never counts as a change. For example, a copy stored under one
        // category while OfflineUtils now gives another returns true, and equal categories return
        // false.
        if (offlinekind != null && !offlinekind.equals(clientKind)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPageReady() {
        // Posting through handler rather than calling run directly makes the ready work happen
        // after this method returns.
        handler.post(new PreviewBrowserActivity$5(this));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees the result first, then the event processor, which exists only after
        // onCreate.
        super.onActivityResult(requestCode, resultCode, data);
        eventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The event processor must exist before any presenter is set on it.
        // offlinePresenter stays in a field because onDestroy cancels its watch under the same
        // key.
        super.onCreate(savedInstanceState);
        eventProcessor = new PreviewEventProcessor(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        eventProcessor.setBookMarkPresenter(bookMarkPresenter);
        offlinePresenter = new OfflineEventPresenter(this, this);
        eventProcessor.setOfflinePresenter(offlinePresenter);
        eventProcessor.setSubscribePresenter(new SubscribePresenter(this));
        eventProcessor.setUpdatePresenter(new UpdateEventPresenter(this, this));
        offlinePresenter.watchOffline(getEventKey());
        // The update key appends the processor's simple class name to the event key, so it differs
        // from the offline key; onDestroy must build it the same way.
        eventProcessor.forwardUpdateEvent(getEventKey() + PreviewEventProcessor.class.getSimpleName());
        eventProcessor.setHistoryVersionPresenter(new HistoryVersionEventPresenter(this, new PreviewBrowserActivity$2(this)));
        eventProcessor.setPrinterPresenter(new PrinterEventPresenter(this));
        recentListPresenter = new RecentListEventPresenter(this);
        recentListPresenter.setMarkRecentView(new PreviewBrowserActivity$3(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both cancels use exactly the keys onCreate registered.
        offlinePresenter.cancelOffline(getEventKey());
        eventProcessor.forwardUpdateCancel(getEventKey() + PreviewEventProcessor.class.getSimpleName());
    }


    // Re-reads the comment count of the current item from the database
    @Override
    protected void onRestart() {
        super.onRestart();
        FileItem item = getCurrentFileItem();
        // Skips when nothing is shown or the list is empty; only the stored comment count is
        // copied into the shown item before refreshItem re-applies it.
        if (item != null && itemManager.getItemCount() > 0) {
            FileItem fileItem = FileFolderService.getInstance().queryByFileid(item.id);
            if (fileItem != null) {
                item.setComments_count(fileItem.getComments_count());
                refreshItem(item);
            }
        }
    }

    @Override
    protected void showChrome() {
        super.showChrome();
        // Decoding on the current PreviewLoadFragment follows the chrome: enabled when it shows,
        // disabled when it hides; other fragment types are left alone.
        Fragment fragment = findFragmentAt(currentIndex);
        if (fragment != null && fragment instanceof PreviewLoadFragment) {
            ((PreviewLoadFragment) fragment).setDecodeEnabled(true);
        }
    }

    @Override
    protected void hideChrome() {
        super.hideChrome();
        Fragment fragment = findFragmentAt(currentIndex);
        if (fragment != null && fragment instanceof PreviewLoadFragment) {
            ((PreviewLoadFragment) fragment).setDecodeEnabled(false);
        }
    }

    /**
     * Drops the item and moves to a neighbour; with no items left, the current item is cleared and
     * the activity backs out. Nothing happens once the activity is finishing.
     */
    protected void removeItem(FileItem item) {

        if (isFinishing()) {
            return;
        }
        AppDebug.log("ImageBrowserActivity", "removeItem -- remove ok");
        int index = itemManager.indexOf(item);
        itemManager.removeItem(item);
        if (itemManager.getItemCount() > 0) {
            itemManager.indexOf(item);
            adapter.notifyDataSetChanged();
            // The index stays unless it now points past the end, then it steps back one: with
            // three items, removing index 2 leaves two and shows index 1, while removing index 0
            // shows the former second item at index 0.
            currentIndex = index > itemManager.getItemCount() - 1 ? index - 1 : index;
            FileItem newItem = itemManager.getItem(currentIndex);
            updateCurrentItem(newItem);
            loadPreview(newItem, currentIndex);
        } else {
            updateCurrentItem(null);
            onBackPressed();
        }
    }

}
