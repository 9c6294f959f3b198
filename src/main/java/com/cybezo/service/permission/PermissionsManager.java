/*
 * Answers permission questions for items and spaces before the UI offers an action.
 * Single-permission checks such as canDelete look up one flag in an item's parsed Permissions
 * array and return false for a null array. List checks apply them to every item and return false
 * on a null or empty list, so one failing item vetoes the batch. Department-space deletes read the
 * local DepartmentService store, and lock and view checks read the cached UserInfo.
 */
package com.cybezo.service.permission;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.SpaceType;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
    /**
     * A null item, or one whose parsePermissions returns null, counts as having no permissions; an
     * empty array does not.
     */
    public static boolean hasNoPermission(BaseItem item) {
        return item == null || item.parsePermissions() == null;
    }

    /**
     * Returns true when it showed the dialog, so callers can stop the action; the dialog is shown
     * under the tag "tops_no_permission".
     */
    public static boolean showNoPermissionDialog(Context context, FragmentManager manager, BaseItem item) {
        if (hasNoPermission(item)) {
            SimpleDialogBuilder.builder()
                    .setContent(context.getString(R.string.has_no_permission_or_has_been_deleted)).setOkText(context.getString(R.string.know)).build().show(manager, "tops_no_permission");
            return true;
        }
        return false;
    }


    /**
     * Top-level items (parent_folder_id of zero or less) in a department space are judged by the
     * department's delete_folder permission instead of the item's own flags, and the continue
     * skips the item check for them. A department space without a department rejects the whole
     * list. Example: one item in a department space whose department lists delete_folder plus one
     * ordinary item holding item_delete gives true.
     */
    public static boolean canDeleteItems(Context context, List<? extends BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (BaseItem item : items) {
            // Top-level items of a department space use the department's own permissions.
            if (item.parent_folder_id <= 0 && item.full_space != null && item.full_space.isType(SpaceType.Type.department_space)) {
                if (item.full_space.department != null) {
                    List<String> permissions = item.full_space.department.getPermissions();
                    // An empty or missing list on the embedded department falls back to the copy
                    // stored locally under the same id; if none is stored, the null list goes to
                    // SpacePermission.contains.
                    if (permissions == null || permissions.isEmpty()){
                        Department department = DepartmentService.getInstance(context).queryById(item.full_space.department.getId());
                        if (department!=null){
                            permissions=department.getPermissions();
                        }
                    }
                    if (!SpacePermission.contains(permissions, SpacePermission.delete_folder))
                        return false;
                    continue;
                } else {
                    return false;
                }
            }
            if (!canDelete(item.parsePermissions()))
                return false;
        }
        return true;
    }

    public static boolean canDelete(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_delete);
    }

    /**
     * Folders are never previewable, even when they hold item_preview.
     */
    public static boolean canPreviewItems(List<? extends BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (BaseItem item : items) {
            if (item.isFolder() || !canPreview(item.parsePermissions()))
                return false;
        }
        return true;
    }

    public static boolean canUpload(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_upload);
    }

    public static boolean canPreview(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_preview);
    }

    public static boolean canShare(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_share);
    }

    public static boolean canCreateCollab(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_create_collab);
    }

    public static boolean canViewFeeds(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_view);
    }

    public static boolean canCreateComment(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_create_comment);
    }

    public static boolean canRestore(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_restore);
    }

    public static boolean canDownload(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_download);
    }

    /**
     * Unlike the Permissions checks, null handling here is left to SpacePermission.contains.
     */
    public static boolean canCreateFolder(SpacePermission[] permissions) {
        return SpacePermission.contains(permissions, SpacePermission.create_folder);
    }

    public static boolean canCreateFile(SpacePermission[] permissions) {
        return SpacePermission.contains(permissions, SpacePermission.create_file);
    }

    public static boolean canDownloadAndDelete(Permissions[] permissions) {
        return canDownload(permissions) && canDelete(permissions);
    }

    /**
     * canDownload2 forwards straight to canDownload, so this method and canDownloadItems2
     * currently give the same answer.
     */
    public static boolean canDownloadItems(List<? extends BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!canDownload2(items.get(i).parsePermissions()))
                return false;
        }
        return true;
    }

    public static boolean canDownloadItems2(List<? extends BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!canDownload(items.get(i).parsePermissions()))
                return false;
        }
        return true;
    }

    public static boolean canDownload2(Permissions[] permissions){
        return PermissionsManager.canDownload(permissions);
    }

    public static boolean canDownloadAndDeleteItems(List<? extends BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!canDownloadAndDelete(items.get(i).parsePermissions()))
                return false;
        }
        return true;
    }

    /**
     * Also rejects folders, which canDownloadItems accepts when they hold item_download.
     */
    public static boolean canDownloadFiles(List<BaseItem> baseItemList) {
        if (baseItemList == null || baseItemList.isEmpty()) {
            return false;
        }
        for (BaseItem item : baseItemList) {
            if (!canDownload(item.parsePermissions()) || item.isFolder()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Short-circuits: the download check runs only if every item passes canDeleteItems.
     */
    public static boolean canDeleteAndDownload(Context context, List<? extends BaseItem> items) {
        return canDeleteItems(context, items) && canDownloadItems2(items);
    }

    /**
     * The varargs forms copy the items into a new ArrayList through CollectionUtils.addElements
     * and reuse the list checks.
     */
    public static boolean canDeleteAndDownload(Context context, BaseItem... items) {
        return canDeleteAndDownload(context, CollectionUtils.addElements(new ArrayList<BaseItem>(), items));
    }

    public static boolean canDeleteItems(Context context, BaseItem... items) {
        return canDeleteItems(context, CollectionUtils.addElements(new ArrayList<BaseItem>(), items));
    }

    /**
     * True only for an item locked by a user whose id differs from the cached current user's; an
     * unlocked item gives false.
     */
    public static boolean isLockedByOther(BaseItem item) {
        User user = item.lock_user;
        return user != null && user.getId() != AppDataCache.getUserInfo().getId();
    }

    public static boolean canViewItems(List<? extends BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        // Read once for the whole batch; video and audio items also need the matching preview
        // switch enabled on it.
        UserInfo userInfo = AppDataCache.getUserInfo();
        for (BaseItem item : items) {
            Permissions[] permissions = item.parsePermissions();
            // Each item must be a non-folder holding both download and preview flags, and must not
            // be a Yiqixie or zip item.
            if (item.isFolder() || !canDownload(permissions) || !canPreview(permissions)
                    || (CybezoFileCache.isVideoItem(item) && !userInfo.isVideoPreviewEnable())
                    || (CybezoFileCache.isAudioItem(item) && !userInfo.isAudioPreviewEnable())
                    || CybezoFileCache.isYiqixieItem(item)
                    || CybezoFileCache.isZipItem(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every item must carry item_restore; a single item without it, or with a null permissions
     * array, fails the list.
     */
    public static boolean canRestoreItems(List<BaseItem> baseItems) {
        if (baseItems == null || baseItems.isEmpty()) {
            return false;
        }
        for (BaseItem item : baseItems) {
            if (!canRestore(item.parsePermissions())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Has no null guard, unlike the can* methods, so callers must pass a non-null list; an empty
     * one gives false.
     */
    public static boolean containsFolder(List<BaseItem> baseItems) {
        for (BaseItem baseItem : baseItems) {
            if (baseItem.isFolder())
                return true;
        }
        return false;
    }

    /**
     * Also unguarded against null; returns true as soon as any item is locked by someone else.
     */
    public static boolean containsLockedItem(List<? extends BaseItem> items) {
        for (BaseItem item : items) {
            if (isLockedByOther(item))
                return true;
        }
        return false;
    }

    /**
     * Delegates to canEditProperties, which requires the edit_properties flag.
     */
    public static boolean canEditItemProperties(Permissions[] permissions) {
        return canEditProperties(permissions);
    }

    public static boolean canEditProperties(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.edit_properties);
    }


}
