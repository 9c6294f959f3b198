/*
 * Builds the ordered lists of MenuItemBean entries for items in a folder list: a restore-or-remove
 * menu, a file menu, a folder menu, a file viewer menu, an offline file menu and a single-entry
 * unzip menu. Each public builder appends entries in a fixed order. It checks the item's parsed
 * Permissions through PermissionsManager, the current user's settings and flags on the item. Some
 * entries are added disabled with setEnable instead of being left out. Private helpers supply the
 * shared parts: share entries, feeds and subscribe entries, and a common tail of lock, move, copy,
 * delete, rename and print that always ends with property.
 */
package com.cybezo.file.folderlist;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.UserInfo;
import com.cybezo.model.zip.ZipInnerItem;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static builders and keeps no state, so every call re-reads permissions, offline state
 * and user settings.
 */
public class ItemMenuCreator {

    /**
     * Never returns an empty list: the removal entry and property are always added, and restore is
     * put in front of them when permitted.
     */
    public static ArrayList<MenuItemBean> buildBaseItemMenu(Context context, BaseItem base) {
        ArrayList<MenuItemBean> items = new ArrayList<>();

        if (PermissionsManager.canRestore(base.parsePermissions())) {//还原是单独的权限
            items.add(new MenuItemBean(context.getString(R.string.restore)));
        }

        // Picks cleanTrash when the contact from SettingProvider equals the item's owned_by,
        // otherwise delete_record. Either way the entry is drawn in the delete_normal colour.
        items.add((SettingProvider.getContact(context).equals(base.owned_by) ? new MenuItemBean(context.getString(R.string.cleanTrash)) :
                new MenuItemBean(context.getString(R.string.delete_record))).setTextColor(ContextCompat.getColor(context, R.color.delete_normal)));

        items.add(new MenuItemBean(context.getString(R.string.property)));

        return items;
    }

    /**
     * Order: frequent-use toggle, share entries, comment, feeds, offline entries, download and
     * review entries, subscribe, label, then the common tail. The tail is called with move/copy
     * and print both considered and printSelectError false, so an Excel file gets a disabled
     * print_excel entry.
     */
    public static ArrayList<MenuItemBean> buildFileMenu(Context context, FileItem fileItem) {
        ArrayList<MenuItemBean> itemBeans = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] permissions = fileItem.parsePermissions();

        itemBeans.add(createFrequentItem(context, fileItem));

        itemBeans.addAll(buildShareMenu(context, fileItem, false));


        if (PermissionsManager.canPreview(permissions)) {
            itemBeans.add(new MenuItemBean(context.getString(R.string.comment)));
        }

        addFeedsItem(context, itemBeans, fileItem);

        // These two checks can both add an entry. Example: an offline, viewable file gets
        // cancel_offline followed by update. A viewable file that is not offline gets only
        // downloaded_files_tolocal.
        if (NewOfflineItemService.instance().isItemOffline(fileItem.id)) {
            itemBeans.add(new MenuItemBean(resources.getString(R.string.cancel_offline)));
        }
        if (PermissionsManager.canViewItems(Collections.singletonList(fileItem))) {
            itemBeans.add(NewOfflineItemService.instance().isItemOffline(fileItem.id) ? new MenuItemBean(resources.getString(R.string.update)) : new MenuItemBean(resources.getString(R.string.downloaded_files_tolocal)));
        }
        UserInfo userInfo = SettingProvider.getContact(context);
        // The review pair is nested under the download permission. It needs a non-personal user
        // with review enabled, read here from SettingProvider.
        if (PermissionsManager.canDownload(permissions)) {
            if (!CybezoFileCache.isYiqixieItem(fileItem)) {
                itemBeans.add(new MenuItemBean(resources.getString(R.string.downloaded_origin_file)));
            }
            if (!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
                itemBeans.add(new MenuItemBean(resources.getString(R.string.send_review)));
                itemBeans.add(new MenuItemBean(resources.getString(R.string.manage_my_review)));
            }
        }

        addSubscribeItem(context, itemBeans, fileItem);

        itemBeans.add(createLabelItem(context, fileItem));

        itemBeans.addAll(buildCommonActions(context, fileItem, true, true, false));
        return itemBeans;
    }


    /**
     * Always returns exactly one unzip entry. It is enabled only when the file has download
     * permission and is_encrypted is false.
     */
    public static ArrayList<MenuItemBean> buildUnzipMenu(Context context, FileItem fileItem, ZipInnerItem zipInnerItem) {
        ArrayList<MenuItemBean> items = new ArrayList<>();
        Permissions[] permissions = fileItem.parsePermissions();
        items.add(new MenuItemBean(context.getString(R.string.unzip)).setEnable(PermissionsManager.canDownload(permissions) && !fileItem.is_encrypted));
        return items;
    }

    /**
     * The folder menu has no comment, offline or download entries. Its tail is built with
     * move/copy considered and print off.
     */
    public static ArrayList<MenuItemBean> buildFolderMenu(Context context, FolderItem folderItem) {
        ArrayList<MenuItemBean> items = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] permissions = folderItem.parsePermissions();

        items.add(createFrequentItem(context, folderItem));
        items.addAll(buildShareMenu(context, folderItem, false));

        // Collection entries need upload permission plus collection support on the user from
        // AppDataCache, and they are always added as a pair.
        if (PermissionsManager.canUpload(permissions) && AppDataCache.getUserInfo().isCollectionEnable()) {
            items.add(new MenuItemBean(resources.getString(R.string.initiate_collection)));
            items.add(new MenuItemBean(resources.getString(R.string.manage_collections)));
        }
        addFeedsItem(context, items, folderItem);

        // The collaboration-members entry is added only when isFolder() returns true for this
        // FolderItem.
        if (folderItem.isFolder()) {
            items.add(new MenuItemBean(resources.getString(R.string.check_collaboration_members)));
        }
        addSubscribeItem(context, items, folderItem);

        items.add(createLabelItem(context, folderItem));

        items.addAll(buildCommonActions(context, folderItem, true, false, false));
        return items;
    }

    /**
     * Returns an empty list without share permission. hideShare drops only the share entry, never
     * manage_my_share. When isShareForbidden() is true, both entries stay in the list but are
     * disabled.
     */
    private static List<MenuItemBean> buildShareMenu(Context context, BaseItem item, boolean hideShare) {
        List<MenuItemBean> itemBeans = new ArrayList<>();
        if (PermissionsManager.canShare(item.parsePermissions())) {
            if (!hideShare) {
                itemBeans.add(new MenuItemBean(context.getString(R.string.share)).setEnable(!item.isShareForbidden()));
            }
            itemBeans.add(new MenuItemBean(context.getString(R.string.manage_my_share)).setEnable(!item.isShareForbidden()));
        }
        return itemBeans;
    }

    /**
     * Appends actions in a fixed order: lock or unlock, move, copy, delete, rename, print,
     * property. Move and copy are offered only when hideMoveCopy is true. Print is considered only
     * when hidePrint is true. printSelectError chooses between the two Excel print entries.
     */
    private static List<MenuItemBean> buildCommonActions(Context context, BaseItem item, boolean hideMoveCopy, boolean hidePrint, boolean printSelectError) {
        ArrayList<MenuItemBean> result = new ArrayList<>();
        Permissions[] permissions = item.parsePermissions();
        // A lock held by someone else disables move, delete and rename. Copy, print and property
        // are not affected.
        boolean isLocked = PermissionsManager.isLockedByOther(item);
        if (item instanceof FileItem) {

            // Only for files. A locked file whose unlockPermit is set gets unlock. An unlocked
            // file with lockEnable gets lock. A locked file without unlockPermit gets neither.
            if (item.locked && ((FileItem) item).unlockPermit) {
                result.add(new MenuItemBean(context.getString(R.string.unlock_file)));
            } else if (!item.locked && ((FileItem) item).lockEnable) {
                result.add(new MenuItemBean(context.getString(R.string.lock_file)));
            }
        }
        if (hideMoveCopy) {
            if (PermissionsManager.canDeleteAndDownload(context, item)) {
                result.add(new MenuItemBean(context.getString(R.string.move)).setEnable(!isLocked));
            }

            // Copy is gated by canDownload2, while move is gated by canDeleteAndDownload.
            if (PermissionsManager.canDownload2(permissions)) {
                result.add(new MenuItemBean(context.getString(R.string.copy)));
            }
        }
        if (PermissionsManager.canDeleteItems(context, item)) {
            result.add(new MenuItemBean(context.getString(R.string.delete)).setEnable(!isLocked));
        }

        if (PermissionsManager.canEditItemProperties(permissions)) {
            result.add(new MenuItemBean(context.getString(R.string.rename)).setEnable(!isLocked));
        }

        // Print needs four things: print support from AppDataCache, hidePrint true, download
        // permission, and an item that is a picture, a PDF or has an Excel suffix.
        if (AppDataCache.getUserInfo().isSupportPrint() && hidePrint && PermissionsManager.canDownload(item.parsePermissions()) && (CybezoFileCache.isPictureItem(item) || CybezoFileCache.isPdfItem(item) || CybezoFileCache.isExcelSuffix(item.name))) {
            MenuItemBean menuItem;

            // For Excel, printSelectError false gives a disabled print_excel entry and true gives
            // an enabled print_current_area entry. Pictures and PDFs get an enabled print entry.
            if (CybezoFileCache.isExcelSuffix(item.name)) {
                if (!printSelectError) {
                    menuItem = new MenuItemBean(context.getString(R.string.print_excel));
                    menuItem.setEnable(false);
                } else {
                    menuItem = new MenuItemBean(context.getString(R.string.print_current_area));
                    menuItem.setEnable(true);
                }
            } else {
                menuItem = new MenuItemBean(context.getString(R.string.print));
                menuItem.setEnable(true);
            }

            // Encryption can only turn an entry off. Example: an encrypted PDF gives true && false
            // = false. An Excel entry that is already disabled stays disabled whatever
            // is_encrypted holds.
            menuItem.setEnable(menuItem.enable && !item.is_encrypted);
            result.add(menuItem);
        }

        result.add(new MenuItemBean(context.getString(R.string.property)));
        return result;
    }

    /**
     * Differs from buildFileMenu in four ways. It has no frequent-use, comment or label entries.
     * The share entry is hidden but manage_my_share is kept. It adds originversion and
     * save_to_photo. Its tail skips move/copy, considers print only when isContinuous is true, and
     * passes printSelectError true, so Excel offers print_current_area.
     */
    public static List<MenuItemBean> buildFileExtraMenu(Context context, FileItem fileItem, boolean isContinuous) {
        ArrayList<MenuItemBean> items = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] permissions = fileItem.parsePermissions();

        items.addAll(buildShareMenu(context, fileItem, true));

        addFeedsItem(context, items, fileItem);

        if (!CybezoFileCache.isYiqixieItem(fileItem) && PermissionsManager.canPreview(permissions)) {
            items.add(new MenuItemBean(resources.getString(R.string.originversion)));
        }

        // User info comes from AppDataCache here, not from SettingProvider as in the other file
        // menus.
        UserInfo userInfo = AppDataCache.getUserInfo();
        boolean canDownload = PermissionsManager.canDownload(permissions);
        if (NewOfflineItemService.instance().isItemOffline(fileItem.id)) {
            items.add(new MenuItemBean(resources.getString(R.string.cancel_offline)));
        }

        if (PermissionsManager.canViewItems(Collections.singletonList(fileItem))) {
            items.add(NewOfflineItemService.instance().isItemOffline(fileItem.id) ? new MenuItemBean(resources.getString(R.string.update)) : new MenuItemBean(resources.getString(R.string.downloaded_files_tolocal)));
        }

        if (canDownload) {
            if (!CybezoFileCache.isYiqixieItem(fileItem)) {
                items.add(new MenuItemBean(resources.getString(R.string.downloaded_origin_file)));
            }
            if (!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
                items.add(new MenuItemBean(resources.getString(R.string.send_review)));
                items.add(new MenuItemBean(resources.getString(R.string.manage_my_review)));
            }
        }

        addSubscribeItem(context, items, fileItem);

        // Saving to the photo gallery needs a picture, download permission and isContinuous. When
        // the file is encrypted the entry is shown disabled.
        if (CybezoFileCache.isPictureItem(fileItem) && PermissionsManager.canDownload(fileItem.parsePermissions()) && isContinuous) {
            items.add(new MenuItemBean(resources.getString(R.string.save_to_photo)).setEnable(!fileItem.is_encrypted));
        }


        items.addAll(buildCommonActions(context, fileItem, false, isContinuous, true));
        return items;
    }

    /**
     * Adds see_feeds unless the item can upload but cannot preview. Example: upload yes and
     * preview no adds nothing. Upload no and preview no still adds feeds.
     */
    private static void addFeedsItem(Context context, List<MenuItemBean> items, BaseItem fileItem) {
        Permissions[] permissions = fileItem.parsePermissions();
        boolean readonly = PermissionsManager.canUpload(permissions) && !PermissionsManager.canPreview(permissions);
        if (!readonly) {
            items.add(new MenuItemBean(context.getString(R.string.see_feeds)));
        }
    }

    /**
     * Toggle entry: delete_common_use when the item is already frequently used, set_as_common_use
     * otherwise.
     */
    private static MenuItemBean createFrequentItem(Context context, BaseItem item) {
        if (item.is_frequently_used) {
            return new MenuItemBean(context.getString(R.string.delete_common_use));
        }
        return new MenuItemBean(context.getString(R.string.set_as_common_use));
    }

    /**
     * Same as buildFileMenu plus two entries: originversion, and save_to_photo when isContinuous
     * is true. Its tail includes move/copy but not print, with printSelectError true.
     */
    public static ArrayList<MenuItemBean> buildOfflineFileMenu(Context context, FileItem fileItem, boolean isContinuous) {
        ArrayList<MenuItemBean> itemBeans = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] permissions = fileItem.parsePermissions();

        itemBeans.add(createFrequentItem(context, fileItem));

        itemBeans.addAll(buildShareMenu(context, fileItem, false));


        if (PermissionsManager.canPreview(permissions)) {
            itemBeans.add(new MenuItemBean(context.getString(R.string.comment)));
        }
        addFeedsItem(context, itemBeans, fileItem);

        if (!CybezoFileCache.isYiqixieItem(fileItem) && PermissionsManager.canPreview(permissions)) {
            itemBeans.add(new MenuItemBean(resources.getString(R.string.originversion)));
        }
        if (NewOfflineItemService.instance().isItemOffline(fileItem.id)) {
            itemBeans.add(new MenuItemBean(resources.getString(R.string.cancel_offline)));
        }
        if (PermissionsManager.canViewItems(Collections.singletonList(fileItem))) {
            itemBeans.add(NewOfflineItemService.instance().isItemOffline(fileItem.id) ? new MenuItemBean(resources.getString(R.string.update)) : new MenuItemBean(resources.getString(R.string.downloaded_files_tolocal)));
        }

        UserInfo userInfo = SettingProvider.getContact(context);
        if (PermissionsManager.canDownload(permissions)) {
            if (!CybezoFileCache.isYiqixieItem(fileItem)) {
                itemBeans.add(new MenuItemBean(resources.getString(R.string.downloaded_origin_file)));
            }
            if (!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
                itemBeans.add(new MenuItemBean(resources.getString(R.string.send_review)));
                itemBeans.add(new MenuItemBean(resources.getString(R.string.manage_my_review)));
            }
        }

        addSubscribeItem(context, itemBeans, fileItem);

        if (CybezoFileCache.isPictureItem(fileItem) && PermissionsManager.canDownload(fileItem.parsePermissions()) && isContinuous) {
            itemBeans.add(new MenuItemBean(resources.getString(R.string.save_to_photo)).setEnable(!fileItem.is_encrypted));
        }
        itemBeans.add(createLabelItem(context, fileItem));
        itemBeans.addAll(buildCommonActions(context, fileItem, true, false, true));
        return itemBeans;
    }

    /**
     * Uses the same upload-without-preview rule as addFeedsItem, so feeds and subscribe entries
     * are added together or not at all. The text is unSubscribe when is_follow is set, subscribe
     * otherwise.
     */
    private static void addSubscribeItem(Context context, List<MenuItemBean> items, BaseItem fileItem) {
        Permissions[] permissions = fileItem.parsePermissions();
        boolean readonly = PermissionsManager.canUpload(permissions) && !PermissionsManager.canPreview(permissions);
        if (!readonly) {
            items.add(new MenuItemBean(context.getString(fileItem.is_follow ? R.string.unSubscribe : R.string.subscribe)));
        }
    }

    private static MenuItemBean createLabelItem(Context context, BaseItem item) {
        return new MenuItemBean(context.getString(R.string.label));
    }
}
