/*
 * Handles user actions on file and folder items in a file-browsing page. It builds item menus and
 * multi-select menu bars, and shows confirmation, lock and permission dialogs. It routes chosen
 * menu labels to other screens, routed services or network calls. A menu action first goes to the
 * optional delegate presenters (bookmark, subscribe, offline, copy/move) and the printer
 * processor; the first one that claims the label ends dispatch. Otherwise the label is matched
 * against localized strings here. Results of launched activities come back through
 * onActivityResult in the same delegate-first order. The delegates set through setters take part
 * only after they are set; offline-related methods call the offline presenter without a null
 * check, so it must be set before they run.
 */
package com.cybezo.file.folderlist.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.folderlist.ItemMenuCreator;
import com.cybezo.file.folderlist.RenameFileActivity;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.folderlist.property.ItemPropertyActivity;
import com.cybezo.file.folderlist.subscribe.SubscribePresenter;
import com.cybezo.file.folderlist.tag.TagListActivity;
import com.cybezo.file.preview.exportfile.FileDownloadActivity;
import com.cybezo.file.preview.processor.PrinterEventProcessor;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.comment.ICommentService;
import com.cybezo.service.feed.IFeedService;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.service.miniapp.ICollectionRouteService;
import com.cybezo.service.miniapp.IReviewRouteService;
import com.cybezo.service.miniapp.IShareRouteService;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.service.preview.IPreviewService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-page action handler; it keeps the page's activity plus a set of collaborating presenters,
 * some created in the constructor and some supplied later through setters.
 */
public class ItemEventProcesser extends BaseEventPresenter {
    /**
     * Taken from the page in the constructor; used for string lookups, starting activities and as
     * the host for dialogs. handleMenuAction refuses to act while it is null.
     */
    BaseActivity activity;
    /**
     * Optional listener told about items changed by rename or other activity results; null when
     * the one-argument constructor is used, and onActivityResult checks for that.
     */
    IItemEventUpdate eventUpdate;
    /**
     * Only assigned by setOfflinePresenter; handleError, cancelOfflineDownload and
     * resumeOfflineDownload dereference it directly, so it must be set before they are called.
     */
    private OfflineEventPresenter offlinePresenter;
    private SubscribePresenter subscribePresenter;
    /**
     * Only assigned by its setter and only used in onActivityResult. Create actions call static
     * FileUploadPresenter methods and do not need this instance.
     */
    private FileUploadPresenter fileUploadPresenter;
    /**
     * Created in the constructor with a closure bound to this processor. setCreateFolderPresenter
     * replaces it, dropping that closure.
     */
    private CreateFolderPresenter createFolderPresenter;
    /**
     * Shared helper obtained for the page's activity; used here only to start download approvals.
     */
    ItemOperatorHelper operatorHelper;
    private BookMarkPresenter bookMarkPresenter;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    /**
     * Final and always built in the constructor, so handleMenuAction calls it without a null
     * check.
     */
    private final PrinterEventProcessor printerProcessor;


    /**
     * Delegates with a null update listener, so rename results and request 32 results are consumed
     * but not forwarded anywhere.
     */
    public ItemEventProcesser(BasePageInterface pageInterface) {
        this(pageInterface, null);
    }

    public ItemEventProcesser(BasePageInterface pageInterface, IItemEventUpdate eventUpdate) {
        super(pageInterface);
        // The activity must be read before getInstance, which is keyed on it.
        activity = pageInterface.getBaseActivity();
        operatorHelper = ItemOperatorHelper.getInstance(activity);
        this.eventUpdate = eventUpdate;
        subscribePresenter = new SubscribePresenter(pageInterface);
        // The subscribe presenter reports back through a closure holding this processor.
        subscribePresenter.setView(new ItemEventProcesserClosure(this));
        createFolderPresenter = new CreateFolderPresenter(pageInterface, new ItemEventProcesserClosure2(this));
        printerProcessor = new PrinterEventProcessor(pageInterface);
    }

    /**
     * Wraps the check in Observable.create, so nothing runs until someone subscribes. Callers here
     * pick the thread with subscribeOn(io) and read the Boolean on the main thread.
     */
    public static Observable<Boolean> checkItemsPermission(final List<BaseItem> items, final Permissions... ps) {
        return Observable.create(new ItemEventProcesserClosure15(items, ps));
    }

    /**
     * Picks a specific or a generic locked message and shows a dialog with only a cancel button.
     */
    public static void showLockedDialog(Context cxt, FragmentManager fragmentManager, int lockedSize, @Nullable
            BaseItem info) {
        SimpleDialogBuilder.Builder builder = SimpleDialogBuilder.builder();

        String text;
        // The locker's name and login appear only for a single (or zero) count with an item. For
        // example, lockedSize 1 plus an item names the locker, while lockedSize 3 or a null item
        // gives the generic text. In the specific case info.lock_user is dereferenced and must be
        // non-null.
        if (lockedSize <= 1 && info != null) {
            text = cxt.getString(R.string.cannot_operate_file_locked_with_locker,
                    info.lock_user.getName(), info.lock_user.getLogin());
        } else {
            text = cxt.getString(R.string.cannot_operate_files_locked);
        }

        builder.setContent(text);
        builder.setCancelText(cxt.getString(R.string.know))
                .build().show(fragmentManager, "file_locked_info");
    }

    /**
     * Static bridge that runs the private deleteItems on the given processor, so code holding only
     * the processor can start the permission-checked delete.
     */
    static void access$7000(ItemEventProcesser processer, List list) {
        processer.deleteItems(list);
    }

    /**
     * Returns true after showing the dialog so callers can stop early; openItem, the secondary and
     * tertiary menu paths and previewFileWithOptions all use it this way.
     */
    public static boolean checkNoPermissionDialog(Context cxt, FragmentManager fragmentManager,
                                                  BaseItem info) {
        if (PermissionsManager.hasNoPermission(info)) {
            SimpleDialogBuilder.builder().setContent(cxt.getString(R.string.has_no_permission_or_has_been_deleted))
                    .setCancelText(cxt.getString(R.string.know))
                    .build().show(fragmentManager, "tops_no_permission");
            return true;
        }
        return false;
    }

    /**
     * Matches on the displayed label text, so the menu must have been built from the same string
     * resource. pageInterface is cast to FragmentStackContext and must implement it.
     */
    private boolean handleCollabMembers(FolderItem folderItem, String string) {
        if (activity.getString(R.string.check_collaboration_members).equals(string)) {
            IFileRouterService fileRouter = (IFileRouterService)
                    ARouter.getInstance().build("/file/service/FileRouterService").navigation();
            fileRouter.gotoFolderDetail((FragmentStackContext) pageInterface,
                    folderItem, FolderTag.collab.name(), new Bundle(), true);
            return true;
        }
        return false;
    }

    /**
     * The permission check runs on an io thread; its Boolean and the original list go to a
     * main-thread callback.
     */
    private void deleteItems(List<BaseItem> items) {
        checkItemsPermission(items, Permissions.item_delete)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemEventProcesserClosure9(this, items));
    }

    /**
     * Returns null for folders; the only caller checks for null before opening the download
     * screen.
     */
    private FileItem toFileItem(BaseItem info) {
        return info instanceof FileItem ? (FileItem) info : null;
    }

    /**
     * The share dialog is told whether the user is an enterprise (non-personal) user; the click
     * listener keeps the item so the chosen option can act on it.
     */
    final void showShareLinkMenu(BaseItem itemInfo) {
        IShareRouteService shareService = (IShareRouteService) ARouter.getInstance().build("/miniapp/service/ShareRouteService").navigation();
        BottomSlidingNewDialog shareMenuDialog = shareService.createShareDialog(getContext2(),
                !AppDataCache.getUserInfo().isPersonal_user());
        shareMenuDialog.setOnMenuItemClickListener(new ItemEventProcesserClosure6(this, itemInfo));
        shareMenuDialog.show(getPage().getBaseActivity(), "ShareLinkMenuDialog");

    }

    /**
     * Lock and unlock dialogs share the fragment tag "lock_file"; the confirm button's effect
     * lives in the listener closure bound to the item.
     */
    private void showLockFileDialog(final BaseItem info) {
        SimpleDialogBuilder.builder().setContent(getString2(R.string.sure_to_lock_file))
                .setSubContent(getString2(R.string.lock_file_sub_tip))
                .setOkText(getString2(R.string.lock_file)).setCancelText(getString2(R.string.ask_next))
                .setOnClickListener(new ItemEventProcesserClosure16(this, info))
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "lock_file");
    }

    private void showUnlockFileDialog(final BaseItem info) {
        SimpleDialogBuilder.builder().setContent(getString2(R.string.sure_to_unlock_file))
                .setOkText(getString2(R.string.unlock_file)).setCancelText(getString2(R.string.ask_next))
                .setOnClickListener(new ItemEventProcesserClosure17(this, info))
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "lock_file");
    }


    /**
     * The lock request's result is observed on the main thread; no subscribeOn is given, so the
     * request thread is whatever NetEngine.request provides.
     */
    final void lockItem(final BaseItem itemInfo) {
        NetEngine.request(FileFolderApi.lockFile(itemInfo.getId())).toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemEventProcesserClosure18(this, itemInfo));
    }

    /**
     * Mirrors lockItem with the unlock endpoint and its own result closure.
     */
    final void unlockItem(final BaseItem itemInfo) {
        NetEngine.request(FileFolderApi.unlockFile(itemInfo.getId())).toObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemEventProcesserClosure19(this, itemInfo));
    }

    /**
     * Compares the tapped label with each localized sort label and builds the matching type and
     * order. Any unmatched text falls into the last branch, size descending. For example, the
     * "name ascending" label yields Sort.Type.name with Sort.Order.asc. It also shows a toast with
     * that label lowercased before returning.
     */
    public BaseItemSort getSortFromMenuItem(MenuItemBean itemBean) {
        String sort_text;
        BaseItemSort sort;
        if (itemBean.text.equals(getString2(R.string.file_sort_by_open_latest))) {
            sort_text = getString2(R.string.file_sort_by_open_latest);
            sort = BaseItemSort.create(Sort.Type.open, Sort.Order.desc);
        } else if (itemBean.text.equals(getString2(R.string.file_sort_by_time_desc))) {
            sort_text = getString2(R.string.file_sort_by_time_desc);
            sort = BaseItemSort.create(Sort.Type.time, Sort.Order.desc);
        } else if (itemBean.text.equals(getString2(R.string.file_sort_by_time_asc))) {
            sort_text = getString2(R.string.file_sort_by_time_asc);
            sort = BaseItemSort.create(Sort.Type.time, Sort.Order.asc);
        } else if (itemBean.text.equals(getString2(R.string.file_sort_by_name_asc))) {
            sort_text = getString2(R.string.file_sort_by_name_asc);
            sort = BaseItemSort.create(Sort.Type.name, Sort.Order.asc);
        } else if (itemBean.text.equals(getString2(R.string.file_sort_by_name_desc))) {
            sort_text = getString2(R.string.file_sort_by_name_desc);
            sort = BaseItemSort.create(Sort.Type.name, Sort.Order.desc);
        } else if (itemBean.text.equals(getString2(R.string.file_sort_by_size_asc))) {
            sort_text = getString2(R.string.file_sort_by_size_asc);
            sort = BaseItemSort.create(Sort.Type.size, Sort.Order.asc);
        } else {
            sort_text = getString2(R.string.file_sort_by_size_desc);
            sort = BaseItemSort.create(Sort.Type.size, Sort.Order.desc);
        }
        activity.showToast(getFormattedString(R.string.reset_sort_rule, sort_text.toLowerCase())
                , ToastType.info);
        return sort;

    }

    /**
     * Hands the file id to the shared helper; the outcome is handled by a closure bound to this
     * processor.
     */
    public void requestDownloadApproval(long fileId) {
        operatorHelper.startDownloadApproval(fileId, new ItemEventProcesserClosure10(this));
    }


    /**
     * The item travels as a Serializable under "ItemInfo"; the enter animation runs after
     * startActivity so it applies to the new screen.
     */
    public void openTagList(Activity activity, BaseItem itemInfo) {
        Intent intent = new Intent(activity, TagListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", itemInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        CybezoAnimationUtils.playEnterAnimation(activity);
    }

    /**
     * Files that need a behavior review get a confirm dialog instead, and the download screen is
     * not started here. What happens on confirm is up to the listener closure.
     */
    public void openFileDownload(final Activity activity, FileItem fileInfo) {
        if (fileInfo.is_need_behavior_review) {
            SimpleDialogBuilder.builder()
                    .setCancelText(getString2(R.string.ask_next)).setOkText(getString2(R.string.commit))
                    .setOnClickListener(new ItemEventProcesserClosure11(this, fileInfo))
                    .setContent(getString2(R.string.info_of_operate_encrypted_item_1))
                    .build().show(getPage().getSupportFragmentManager(), "item_encrypted_dialog");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, FileDownloadActivity.class);
        intent.putExtra("ItemInfo", fileInfo);
        activity.startActivity(intent);
        // Zero resources disable the transition animation for the download screen.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Checks run in a fixed order and the first failing one picks the toast: personal user, then
     * any folder selected, then download permission. For example, a personal user who selected a
     * folder sees the personal-user tip. Only full success opens review, and it returns before any
     * toast.
     */
    public void sendReview(Activity activity, List<BaseItem> selectedEntities) {
        int tipId;
        if (SettingProvider.getContact(activity).isPersonal_user()) {
            tipId = R.string.personal_user_cant_review;
        } else if (PermissionsManager.containsFolder(selectedEntities)) {
            tipId = R.string.folder_cant_review;
        } else {
            if (PermissionsManager.canDownloadFiles(selectedEntities)) {
                IReviewRouteService reviewRouteService = (IReviewRouteService) ARouter.getInstance().build("/miniapp/service/ReviewRouteService").navigation();
                // Only FileItem entries are copied into the list passed to the review service.
                ArrayList<FileItem> files = new ArrayList<>();
                for (BaseItem selectedEntity : selectedEntities) {
                    if (selectedEntity instanceof FileItem) {
                        files.add((FileItem) selectedEntity);
                    }
                }
                reviewRouteService.gotoReviewFiles(activity, files);
                return;
            } else {
                tipId = R.string.permission_not_allow_operate_tip;
            }
        }
        MessageToast.showToastText(activity, activity.getString(tipId));
    }

    /**
     * Turns the creation result bundle into an item. A null result or a folder is ignored. A file
     * is previewed with its space's database type as the source.
     */
    public void handleCreatedFile(Bundle data) {
        AppDebug.log("ItemEventProcesser", " ===========================>>>>>>>>>>> handleCreatedFile ");
        BaseItem item = createFolderPresenter.getCreatedItem(data);
        if (item != null && item instanceof FileItem) {
            previewFile((FileItem) item, item.full_space.getDbType());
        }
    }

    /**
     * Note the extra key is "item" here, unlike the "ItemInfo" key used by the other screens this
     * class opens.
     */
    public void showProperty(FragmentActivity activity, BaseItem itemInfo) {
        Intent property = new Intent(activity, ItemPropertyActivity.class);
        property.putExtra("item", itemInfo);
        activity.startActivity(property);
        CybezoAnimationUtils.playEnterAnimation(activity);
    }

    /**
     * Gates run in order: an outside-enterprise item with public link access disabled shows an
     * explanation dialog; no share permission does nothing; share disabled shows a toast; for
     * files, sensitive-word detection in progress or found shows a toast. Only after all pass does
     * the async share permission check run.
     */
    public void shareItem(BaseActivity baseActivity, final BaseItem itemInfo) {
        if (!itemInfo.belongToMyEnterprise(AppDataCache.getUserInfo().getEnterprise_id())
                && itemInfo.is_share_link_public_access_disabled) {
            SimpleDialogBuilder.builder()
                    .setContent(getString2(itemInfo.isFolder() ? R.string.only_employee_could_share_this_folder :
                            R.string.only_employee_could_share_this_file))
                    .setOkText(getString2(R.string.know))
                    .setOnClickListener(new ItemEventProcesserClosure4(this))
                    .build().show(baseActivity.getSupportFragmentManager(), "share_failed_dialog");
            return;
        }

        // Without share permission the method ends silently, with no message.
        if (PermissionsManager.canShare(itemInfo.parsePermissions())) {
            if (itemInfo.is_share_disabled) {
                MessageToast.showToastText(getContext2(), getString2(R.string.file_folder_forbidden_share));
            } else {
                if (itemInfo instanceof FileItem) {
                    FileItem fileItem = (FileItem) itemInfo;
                    if (fileItem.isSensitiveDetecting()) {
                        MessageToast.showToastText(getContext2(), getString2(R.string.sensitive_word_detecting));
                        return;
                    } else if (fileItem.isSensitiveInvalid()) {
                        MessageToast.showToastText(getContext2(), getString2(R.string.sensitive_word_detected_in_file));
                        return;
                    }
                }
                // The single item is wrapped in a list because checkItemsPermission works on
                // lists; the callback receives the item itself.
                List<BaseItem> files = new ArrayList<BaseItem>();
                files.add(itemInfo);
                checkItemsPermission(files, Permissions.item_share)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ItemEventProcesserClosure5(this, itemInfo));
            }
        }
    }

    /**
     * Setters wire optional delegates. handleMenuAction and onActivityResult consult only those
     * that are non-null, so a delegate takes part only after its setter runs.
     */
    public void setBookMarkPresenter(BookMarkPresenter bookMarkPresenter) {
        this.bookMarkPresenter = bookMarkPresenter;
    }

    public void setCopyMoveProcessor(ItemCopyMoveEventProcessor copyMoveProcessor) {
        this.copyMoveProcessor = copyMoveProcessor;
    }

    public void setCreateFolderPresenter(CreateFolderPresenter createFolderPresenter) {
        // Replaces the presenter built in the constructor, including its closure back to this
        // processor.
        this.createFolderPresenter = createFolderPresenter;
    }

    public void setOfflinePresenter(OfflineEventPresenter offlinePresenter) {
        this.offlinePresenter = offlinePresenter;
    }

    public void setSubscribePresenter(SubscribePresenter subscribePresenter) {
        this.subscribePresenter = subscribePresenter;
    }

    public void setFileUploadPresenter(FileUploadPresenter fileUploadPresenter) {
        this.fileUploadPresenter = fileUploadPresenter;
    }

    /**
     * An item locked by another user shows the locked dialog with count 1, so the locker is named.
     * Otherwise the rename screen starts with request code 38, which onActivityResult matches to
     * forward the renamed item.
     */
    public void renameItem(BaseItem itemInfo) {
        if (PermissionsManager.isLockedByOther(itemInfo)) {
            showLockedDialog(getContext2(), pageInterface.getSupportFragmentManager(), 1, itemInfo);
        } else {
            Intent intent = new Intent(pageInterface.getContext(), RenameFileActivity.class);
            intent.putExtra("ItemInfo", itemInfo);
            pageInterface.getBaseActivity().startActivityForResult(intent, 38);
            CybezoAnimationUtils.playEnterAnimation(pageInterface.getBaseActivity());
        }
    }

    /**
     * The cast relies on isFolder() being true only for FolderItem and false only for FileItem.
     * The dialog is told whether the item has no permission so it can present that state.
     */
    public void showItemMenu(BaseItem itemInfo, MenuItemClickListener listener) {
        ArrayList<MenuItemBean> menuBeans;
        if (itemInfo.isFolder()) {
            menuBeans = ItemMenuCreator.buildFolderMenu(getContext2(), (FolderItem) itemInfo);
        } else {
            menuBeans = ItemMenuCreator.buildFileMenu(getContext2(), (FileItem) itemInfo);
        }
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext2()).showFileMenu(itemInfo, menuBeans,
                PermissionsManager.hasNoPermission(itemInfo));
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(getPage().getBaseActivity(), "folder_file_operate_dialog");
    }

    /**
     * Opens the original directly only for picture items already in the file cache; no sibling
     * list is passed.
     */
    public void previewFile(FileItem item, String source) {
        previewFileWithOptions(item, source, CybezoFileCache.isPictureItem(item)
                && FileFolderService.getInstance().getCacheItem(item.id) != null, null);
    }

    /**
     * The no-permission dialog is checked first and ends the call. Then preview permission decides
     * between opening the routed preview service and a toast.
     */
    public void previewFileWithOptions(FileItem item, String source, boolean autoOrigin, ArrayList<FileItem> items) {
        if (checkNoPermissionDialog(getContext2(), pageInterface.getSupportFragmentManager(), item)) {
            return;
        }
        if (PermissionsManager.canPreview(item.parsePermissions())) {
            IPreviewService previewService = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
            previewService.previewFile(activity, item, autoOrigin, items, source);
        } else {
            MessageToast.showToastText(activity, getString2(R.string.no_permission_preview));
        }
    }

    /**
     * Does nothing unless the page is a FragmentStackContext, since the router needs a stack to
     * push the space onto.
     */
    public void navigateFolderWithScroll(SpaceLocation location) {
        if (getPage() instanceof FragmentStackContext) {
            IFileRouterService fileRouter = (IFileRouterService)
                    ARouter.getInstance().build("/file/service/FileRouterService").navigation();
            fileRouter.gotoSpace((FragmentStackContext) getPage(), location, new Bundle());
        }
    }

    /**
     * Navigates to the location first, then previews the new file with a null source.
     */
    public void createFileCallBack(SpaceLocation location, FileItem item) {
        navigateFolderWithScroll(location);
        previewFile(item, null);
    }

    public void createFolderCallBack(FolderItem item, SpaceLocation location) {
        navigateFolderWithScroll(location);
    }

    public void createFolder(SpaceLocation location, boolean autoName) {
        createFolderPresenter.startCreate(location, CreateType.newFolder);
    }

    /**
     * Checks run in order: an empty or null list returns silently, missing delete permission shows
     * a toast, and any locked item shows the locked dialog. Only then does the confirmation
     * appear. Its text depends on count and type. For example, a single folder uses the folder
     * title and the folder trash message filled with the user's trash period, while two items use
     * the mixed file/folder texts.
     */
    public void confirmDeleteItems(final List<BaseItem> itemInfos) {
        if (CollectionUtils.isCollectionEmpty(itemInfos)) {
            return;
        }
        if (!PermissionsManager.canDeleteItems(getContext2(), itemInfos)) {
            MessageToast.showToastText(getContext2(), getString2(R.string.permission_not_allow_operate_tip));
            return;
        }
        if (PermissionsManager.containsLockedItem(itemInfos)) {
            // Passes the list size and the first item. A single locked item therefore shows its
            // locker, and several items show the generic message.
            showLockedDialog(pageInterface.getContext(), pageInterface.getSupportFragmentManager(), itemInfos.size(), itemInfos.get(0));
            return;
        }

        String title;
        String sub_content;
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (itemInfos.size() == 1) {
            if (itemInfos.get(0).isFolder()) {
                title = getString2(R.string.sure_delete_select_folder);
                sub_content = getFormattedString(R.string.folder_move_trash_save_days, userInfo.getTrash_period());
            } else {
                title = getString2(R.string.sure_delete_select_file);
                sub_content = getFormattedString(R.string.file_move_trash_save_days, userInfo.getTrash_period());
            }
        } else {
            title = getString2(R.string.sure_delete_select_file_folder);
            sub_content = getFormattedString(R.string.file_or_folder_move_trash_save_days, userInfo.getTrash_period());
        }
        SimpleDialogBuilder.builder().setContent(title).setSubContent(sub_content)
                .setOkText(getString2(R.string.delete)).setCancelText(getString2(R.string.ask_next))
                .setOnClickListener(new ItemEventProcesserClosure8(this, itemInfos))
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "delete_files");
    }


    /*以下为菜单操作*/

    /**
     * 处理条目菜单操作
     *
     * @return 是否已被其他处理器或新建操作处理
     */
    public boolean handleMenuAction(BaseItem info, String action) {
        // Null activity or item, or an empty action, is treated as not handled.
        if (activity == null || info == null) return false;
        if (TextUtils.isEmpty(action)) return false;
        // Delegates are asked in this order and the first that claims the label wins. If two
        // handle the same text, the later one never sees it.
        if (bookMarkPresenter != null && bookMarkPresenter.handleMenuAction(info, action)) {
            return true;
        }
        if (subscribePresenter != null && subscribePresenter.handleSubscribeAction(info, action)) {
            return true;
        }
        if (offlinePresenter != null && offlinePresenter.onItemMenuAction(info, action)) {
            return true;
        }
        if (copyMoveProcessor != null && copyMoveProcessor.handleMenuAction(info, action)) {
            return true;
        }
        if (printerProcessor.operateItem(info, action)) {
            return true;
        }

        // Folder-only actions: viewing collaboration members, and create or upload actions
        // targeted at this folder's location.
        boolean isFolder = info instanceof FolderItem;
        if (isFolder) {
            FolderItem folderInfo = (FolderItem) info;
            if (handleCollabMembers(folderInfo, action)) {
                return true;
            }
            if (handleCreateAction(new SpaceLocation(folderInfo), action)) {
                return true;
            }
        }
        // From here the built-in branches all fall through to return false, so true means a
        // delegate or folder-specific handler took the action, not that nothing happened.
        if (activity.getString(R.string.share).equals(action)) {
            // Items needing behavior review get a confirm dialog first; continuing is left to the
            // listener closure, and the method reports not handled.
            if (info.is_need_behavior_review) {
                SimpleDialogBuilder.builder()
                        .setCancelText(getString2(R.string.ask_next)).setOkText(getString2(R.string.continue_operate))
                        .setOnClickListener(new ItemEventProcesserClosure3(this, info))
                        .setContent(getString2(R.string.tip_for_need_approve))
                        .build().show(getPage().getSupportFragmentManager(), "item_encrypted_dialog");
                return false;
            }
            shareItem(activity, info);
        } else if (activity.getString(R.string.label).equals(action)) {
            openTagList((Activity) activity, info);
        } else if (activity.getString(R.string.rename).equals(action)) {
            renameItem(info);
        } else if (activity.getString(R.string.delete).equals(action)) {
            deleteItem(info);
        } else if (activity.getString(R.string.property).equals(action) || activity.getString(R.string.property).equals(action)) {
            showProperty((FragmentActivity) activity, info);
        } else if (activity.getString(R.string.save_to_photo).equals(action)) {

            // Encrypted items cannot be saved to photos; a toast is shown and nothing starts.
            if (info.is_encrypted) {
                MessageToast.showToastText(getContext2(), getString2(R.string.encrypted_not_support_save));
                return false;
            }
            // The save screen receives the item under "ItemInfo" and opens with platform fade
            // animations.
            Intent intent = new Intent(activity, ImageSaveToPhoto.class);
            intent.putExtra("ItemInfo", info);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (action.startsWith(activity.getString(R.string.comment))) {
            openComment((Activity) activity, info);
        } else if (activity.getString(R.string.send_review).equals(action)) {
            // Without download permission this action does nothing. sendReview then runs its own
            // checks on the one-item list.
            if (PermissionsManager.canDownload(info.parsePermissions())) {
                List<BaseItem> files = new ArrayList<BaseItem>();
                files.add(info);
                sendReview(activity, files);
            }
        } else if (activity.getString(R.string.manage_my_review).equals(action)) {
            IReviewRouteService reviewService = (IReviewRouteService)
                    ARouter.getInstance().build("/miniapp/service/ReviewRouteService").navigation();
            reviewService.gotoReview(activity, info);
        } else if (activity.getString(R.string.manage_my_share).equals(action)) {
            // The click is tracked before the share flow starts, so it is recorded even if a gate
            // later stops sharing.
            AnalysisManager.trackEvent(pageInterface.getContext(), EventType.Click_FileMore_Share);
            shareItemExternal(activity, info);
        } else if (activity.getString(R.string.initiate_collection).equals(action)) {
            ICollectionRouteService collectionService = (ICollectionRouteService)
                    ARouter.getInstance().build("/miniapp/service/CollectionRouteService").navigation();
            collectionService.gotoCollection(activity, info);
        } else if (activity.getString(R.string.manage_collections).equals(action)) {
            ICollectionRouteService collectionService = (ICollectionRouteService)
                    ARouter.getInstance().build("/miniapp/service/CollectionRouteService").navigation();
            collectionService.gotoCollectionPicker(activity, info);
        } else if (getString2(R.string.downloaded_origin_file).equals(action)) {
            // Only files can open the download screen; for a folder toFileItem gives null and
            // nothing happens.
            FileItem fileItem = toFileItem(info);
            if (fileItem != null) openFileDownload((Activity) activity, fileItem);
        } else if (getString2(R.string.see_feeds).equals(action)) {
            // A folder on a stack page opens its detail view on the feed tab; any other case opens
            // the feed activity for the item.
            if (info.isFolder()
                    && isFolder
                    && getPage() instanceof FragmentStackContext) {
                IFileRouterService fileRouter = (IFileRouterService)
                        ARouter.getInstance().build("/file/service/FileRouterService").navigation();
                fileRouter.gotoFolderDetail((FragmentStackContext) getPage(),
                        (FolderItem) info, FolderTag.feed.name(),
                        new Bundle(), true);
            } else {
                IFeedService feedService = (IFeedService)
                        ARouter.getInstance().build("/feed/service/FeedService").navigation();
                feedService.gotoFeedActivity(pageInterface.getBaseActivity(), info, false, false);
            }
        } else if (getString2(R.string.lock_file).equals(action)) {
            showLockFileDialog(info);
        } else if (getString2(R.string.unlock_file).equals(action)) {
            showUnlockFileDialog(info);

        }
        return false;
    }

    /**
     * Returns true for any recognized create or upload label and false otherwise. The take-photo
     * action ignores the location.
     */
    public boolean handleCreateAction(SpaceLocation location, String action) {
        if (getString2(R.string.create_folder).equals(action)) {
            createFolder(location, false);
        } else if (getString2(R.string.photo).equals(action)) {
            FileUploadPresenter.startSingleUpload(getPage(), location, (UploadFileBeen) null, UploadType.image);
        } else if (getString2(R.string.take_photo).equals(action)) {
            FileUploadPresenter.openThirdPartyPicker(getPage());
        } else if (getString2(R.string.uploadfile).equals(action)) {
            FileUploadPresenter.startSingleUpload(getPage(), location, (UploadFileBeen) null, UploadType.allfiles);
        } else if (getString2(R.string.yiqixie_doc).equals(action)) {
            createFolderPresenter.startCreate(location, CreateType.ydoc);
        } else if (getString2(R.string.yiqixie_excel).equals(action)) {
            createFolderPresenter.startCreate(location, CreateType.yxls);
        } else if (getString2(R.string.scan).equals(action)) {
            FileUploadPresenter.startDocumentScan(getPage(), location);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only the offline presenter is consulted; any error it does not claim is reported as
     * unhandled.
     */
    public boolean handleError(Exception e) {
        if (offlinePresenter.handleOfflineError(e)) {
            return true;
        }


        return false;
    }

    /**
     * Picks the multi-select bar by location, checked in order: folder or personal space, then
     * department space, then external or collab space. Any other location returns null. Array
     * order follows insertion, so the first entries are always move, copy, delete.
     */
    public MenuItemBean[] createMenuItems(SpaceLocation location, List<BaseItem> selectedEntities) {
        int colorNormal = ContextCompat.getColor(getContext2(), R.color.multi_menu_text_normal);
        int colorDisable = ContextCompat.getColor(getContext2(), R.color.multi_menu_text_disable);
        int colorNormalDelete = ContextCompat.getColor(getContext2(), R.color.multi_menu_text_normal_delete);
        // A null selection counts as having no locked items; the permission helpers still receive
        // that null.
        boolean hasLockedItems = selectedEntities != null && PermissionsManager.containsLockedItem(selectedEntities);

        List<MenuItemBean> itemBeans = new ArrayList<>();
        if (location.isInFolder() || location.isPersionalSpace()) {
            // Move and delete are disabled when any item is locked, while copy depends only on
            // download permission.
            itemBeans.add(new MenuItemBean(getString2(R.string.move))
                    .setTextColor(colorNormal, colorDisable)
                    .setEnable(!hasLockedItems && PermissionsManager.canDownloadAndDeleteItems(selectedEntities)));
            itemBeans.add(new MenuItemBean(getString2(R.string.copy))
                    .setTextColor(colorNormal, colorDisable)
                    .setEnable(PermissionsManager.canDownloadItems(selectedEntities)));
            itemBeans.add(new MenuItemBean(getString2(R.string.delete))
                    .setTextColor(colorNormalDelete, colorDisable)
                    .setEnable(!hasLockedItems && PermissionsManager.canDeleteItems(getContext2(), selectedEntities)));
            // "More" is enabled only for a non-empty selection.
            itemBeans.add(new MenuItemBean(getString2(R.string.more))
                    .setTextColor(colorNormal, colorDisable)
                    .setEnable(selectedEntities != null && !selectedEntities.isEmpty()));
            UserInfo userInfo = AppDataCache.getUserInfo();
            // Send-review is offered only to enterprise users with review enabled, enabled when
            // the selection's files can be downloaded.
            if(!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
                itemBeans.add(new MenuItemBean(getString2(R.string.send_review))
                        .setTextColor(colorNormal, colorDisable)
                        .setEnable(PermissionsManager.canDownloadFiles(selectedEntities)));
            }
            // Download-to-local is enabled only when the items are viewable and not already
            // offline.
            itemBeans.add(new MenuItemBean(getString2(R.string.downloaded_files_tolocal))
                    .setTextColor(colorNormal, colorDisable)
                    .setEnable(PermissionsManager.canViewItems(selectedEntities)
                            && !NewOfflineItemService.instance().isItemOffline(selectedEntities)));
            return itemBeans.toArray(new MenuItemBean[itemBeans.size()]);
        } else if (location.isDepartmentSpace()) {
            // Department space uses the context-aware canDeleteAndDownload check for move instead
            // of canDownloadAndDeleteItems.
            itemBeans.add(new MenuItemBean(getString2(R.string.move))
                    .setTextColor(colorNormal, colorDisable)
                    .setEnable(!hasLockedItems && PermissionsManager.canDeleteAndDownload(getContext2(), selectedEntities)));
            itemBeans.add(new MenuItemBean(getString2(R.string.copy))
                    .setTextColor(colorNormal, colorDisable)
                    .setEnable(PermissionsManager.canDownloadItems(selectedEntities)));
            itemBeans.add(new MenuItemBean(getString2(R.string.delete))
                    .setTextColor(colorNormalDelete, colorDisable)
                    .setEnable(!hasLockedItems && PermissionsManager.canDeleteItems(getContext2(), selectedEntities)));
            return itemBeans.toArray(new MenuItemBean[itemBeans.size()]);
        } else if (location.isExternalSpace() || location.isCollabSpace()) {
            itemBeans.add(new MenuItemBean(getString2(R.string.move))
                    .setTextColor(colorNormal, colorDisable)
                    .setEnable(!hasLockedItems && PermissionsManager.canDownloadAndDeleteItems(selectedEntities)));
            itemBeans.add(new MenuItemBean(getString2(R.string.copy))
                    .setTextColor(colorNormal, colorDisable)
                    .setEnable(PermissionsManager.canDownloadItems(selectedEntities)));
            itemBeans.add(new MenuItemBean(getString2(R.string.delete))
                    .setTextColor(colorNormalDelete, colorDisable)
                    .setEnable(!hasLockedItems && PermissionsManager.canDeleteItems(getContext2(), selectedEntities)));
            return itemBeans.toArray(new MenuItemBean[itemBeans.size()]);
        }


        return null;
    }

    /**
     * Without preview permission the call does nothing; otherwise it opens comments by item id
     * with false as the third argument.
     */
    public void openComment(Activity activity, BaseItem itemInfo) {
        if (PermissionsManager.canPreview(itemInfo.parsePermissions())) {
            ICommentService commentService = (ICommentService) ARouter.getInstance().build("/comment/service/CommentService").navigation();
            commentService.gotoCommentActivity(activity, itemInfo.id, false);
        }
    }

    /**
     * Applies the same gates as shareItem, but goes straight to the routed share screen without
     * the async item_share permission check.
     */
    public void shareItemExternal(final BaseActivity baseActivity, final BaseItem itemInfo) {
        if (!itemInfo.belongToMyEnterprise(AppDataCache.getUserInfo().getEnterprise_id()) && itemInfo.is_share_link_public_access_disabled) {
            SimpleDialogBuilder.builder()
                    .setContent(getString2(itemInfo.isFolder() ? R.string.only_employee_could_share_this_folder :
                            R.string.only_employee_could_share_this_file))
                    .setOkText(getString2(R.string.know))
                    .setOnClickListener(new ItemEventProcesserClosure7(this))
                    .build().show(baseActivity.getSupportFragmentManager(), "share_failed_dialog");
            return;
        }
        if (PermissionsManager.canShare(itemInfo.parsePermissions())) {

            if (itemInfo.is_share_disabled) {
                MessageToast.showToastText(getContext2(), getString2(R.string.file_folder_forbidden_share));
            } else {
                if (itemInfo instanceof FileItem) {
                    FileItem fileItem = (FileItem) itemInfo;
                    if (fileItem.isSensitiveDetecting()) {
                        MessageToast.showToastText(getContext2(), getString2(R.string.sensitive_word_detecting));
                        return;
                    } else if (fileItem.isSensitiveInvalid()) {
                        MessageToast.showToastText(getContext2(), getString2(R.string.sensitive_word_detected_in_file));
                        return;
                    }
                }
                IShareRouteService shareRouteService = (IShareRouteService)
                        ARouter.getInstance().build("/miniapp/service/ShareRouteService").navigation();
                shareRouteService.gotoShare(baseActivity, itemInfo);
            }
        }
    }

    /**
     * Wraps the single item in a new list so it goes through the same checks and confirmation as a
     * multi-delete.
     */
    public void deleteItem(BaseItem itemInfo) {
        confirmDeleteItems(CollectionUtils.addElements(new ArrayList<>(), itemInfo));
    }

    /**
     * Same menu building as showItemMenu, but presented through the factory's folder-style dialog.
     */
    public void showItemActionMenu(BaseItem itemInfo, MenuItemClickListener listener) {
        ArrayList<MenuItemBean> menuBeans;
        if (itemInfo.isFolder()) {
            menuBeans = ItemMenuCreator.buildFolderMenu(getContext2(), (FolderItem) itemInfo);
        } else {
            menuBeans = ItemMenuCreator.buildFileMenu(getContext2(), (FileItem) itemInfo);
        }
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext2()).showFolderMenu(itemInfo, menuBeans,
                PermissionsManager.hasNoPermission(itemInfo));
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(getPage().getBaseActivity(), "folder_file_operate_dialog");
    }

    public void cancelOfflineDownload(String download_key) {
        offlinePresenter.cancelOffline(download_key);
    }

    /**
     * Shows the no-permission dialog instead of a menu when the item is inaccessible; menu clicks
     * go to a closure that keeps the item.
     */
    public void openItem(final BaseItem item) {
        if (checkNoPermissionDialog(getContext2(), pageInterface.getSupportFragmentManager(), item)) {
            return;
        }
        showItemMenu(item, new ItemEventProcesserClosure12(this, item));
    }

    /**
     * Same menu building again, presented through the factory's document-style dialog.
     */
    public void showItemOptionsMenu(BaseItem item, MenuItemClickListener listener) {
        ArrayList<MenuItemBean> menuBeans;
        if (item.isFolder()) {
            menuBeans = ItemMenuCreator.buildFolderMenu(getContext2(), (FolderItem) item);
        } else {
            menuBeans = ItemMenuCreator.buildFileMenu(getContext2(), (FileItem) item);
        }
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext2()).showDocumentMenu(item, menuBeans, PermissionsManager.hasNoPermission(item));
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(getPage().getBaseActivity(), "folder_file_operate_dialog");
    }

    public void resumeOfflineDownload(String download_key) {
        offlinePresenter.watchOffline(download_key);
    }

    /**
     * Like openItem, but uses the document-style menu with its own click closure.
     */
    public void showSecondaryItemMenu(final BaseItem item) {
        if (checkNoPermissionDialog(getContext2(), pageInterface.getSupportFragmentManager(), item)) {
            return;
        }
        showItemOptionsMenu(item, new ItemEventProcesserClosure13(this, item));
    }

    /**
     * Like openItem, but uses the folder-style action menu with its own click closure.
     */
    public void showTertiaryItemMenu(final BaseItem item) {
        if (checkNoPermissionDialog(getContext2(), pageInterface.getSupportFragmentManager(), item)) {
            return;
        }
        showItemActionMenu(item, new ItemEventProcesserClosure14(this, item));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates are asked first, in order: create-folder, upload, copy/move; a claimed result
        // stops further handling.
        if (createFolderPresenter != null && createFolderPresenter.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        if (fileUploadPresenter != null && fileUploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        if (copyMoveProcessor != null && copyMoveProcessor.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }

        // A successful rename result is consumed even when no listener is set. data is assumed
        // non-null when the result is OK.
        if (requestCode == 38 && resultCode == Activity.RESULT_OK) {
            BaseItem result = (BaseItem) data.getSerializableExtra("ItemInfo");
            if (eventUpdate != null)
                eventUpdate.onItemsUpdated(result);
            return true;
        }
        // A successful request 32 carries a FileItem under "ItemInfo"; a missing item is skipped,
        // but the result is still reported as handled.
        if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            if (eventUpdate != null) {
                FileItem item = (FileItem) data.getSerializableExtra("ItemInfo");
                if (item != null && eventUpdate != null) {
                    eventUpdate.onItemsUpdated(item);
                }
            }
            return true;
        }

        // Cancelled or unknown results are left for other handlers.
        return false;
    }
}
