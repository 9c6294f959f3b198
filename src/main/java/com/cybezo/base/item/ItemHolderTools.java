/*
 * Static helpers that fill the views of a file or folder list row from a BaseItem: the location
 * label, the icon or thumbnail, the name, the time-and-size line, the breadcrumb path and the
 * preview loading. getSpaceName turns a SpaceType into a display label, and both setLocationText
 * and setItemPath use it, so a space is named the same way in both places. Most setters return at
 * once when the target view is null, and most show a no-permission text or icon when noPermission
 * is set, so callers can pass optional views from any row layout. Thumbnails go through the shared
 * ImageLoaderHelper instance, and preview work is handed to TaskBuilder as a Processable that the
 * caller builds.
 */
package com.cybezo.base.item;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.SpaceType;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType.Category;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.view.AutoFitPathTextView;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.Processable;

public class ItemHolderTools {

    /**
     * Chooses the label by comparing spaceType.type with the Type enum names. A null spaceType, an
     * unknown type, or a department or external space whose department, enterprise and user are
     * all null leaves the empty string. For an external space the enterprise name is used before
     * the user name. The personal space label depends on whether the current contact from
     * SettingProvider is a personal user.
     */
    public static String getSpaceName(Context context, SpaceType spaceType) {
        String spaceName = "";
        if (spaceType != null) {
            Resources res = context.getResources();
            String type = spaceType.type;
            if (Type.department_space.name().equals(type)) {
                if (spaceType.department != null) {
                    spaceName = spaceType.department.getName();
                }
            } else if (Type.external_space.name().equals(type)) {
                if (spaceType.enterprise != null) {
                    spaceName = spaceType.enterprise.name;
                } else if (spaceType.user != null) {
                    spaceName = spaceType.user.getName();
                }
            } else if (Type.personal_space.name().equals(type)) {
                spaceName = res.getString(SettingProvider.getContact(context).isPersonal_user() ? R.string.my_files : R.string.personal_files);
            } else if (Type.collab_space.name().equals(type)) {
                spaceName = context.getString(R.string.collab_about_me);
            } else if (Type.offline_space.name().equals(type)) {
                spaceName = context.getString(R.string.offline);
            } else if (Type.trash_space.name().equals(type)) {
                spaceName = context.getString(R.string.menu_trash);
            }
        }
        return spaceName;
    }

    /**
     * Shows an "at where" text. where is the last path entry when the item is inside a folder
     * (parent id above zero and a non-empty path), and the space name otherwise. container is read
     * only on this branch, so it must be given whenever data is non-null and noPermission is
     * false. The other branch leaves the container's visibility as it is.
     */
    public static void setLocationText(Context context, BaseItem data, View container, TextView tvLocation, boolean highlight, boolean noPermission) {
        if (tvLocation == null) {
            return;
        }
        if (data != null && !noPermission) {
            String where = null;
            List<BaseItem> paths = data.getPath();
            if (data.getParent_folder_id() > 0 && paths != null && !paths.isEmpty()) {
                //路径最后一项
                where = paths.get(paths.size() - 1).name;
            } else {
                where = getSpaceName(context, data.full_space);
            }
            // An empty where hides the whole container instead of showing a bare "at" label.
            if (TextUtils.isEmpty(where)) {
                container.setVisibility(View.GONE);
                return;
            }
            container.setVisibility(View.VISIBLE);
            CharSequence locationText = context.getString(R.string.at_where, where);
            // Only the where part of the formatted text is coloured, in the theme colour.
            if (highlight) {
                locationText = SpannableHelper.highlight(locationText, where, ContextCompat.getColor(context, R.color.application_theme_color));
            }
            tvLocation.setText(locationText);
        } else {
            tvLocation.setText(context.getString(R.string.no_permission_item_desc));
        }
    }

    /**
     * Works like setItemThumbnail, except that a positive version asks for the thumbnail of that
     * exact file version at the image_64 size. A version of 0 or below loads the current
     * thumbnail. A null item shows the default icon, and noPermission shows the no-permission
     * icon; neither starts a load.
     */
    public static void setItemIconWithVersion(Context context, BaseItem data, final ImageView ivIcon, long version, boolean noPermission) {
        if (ivIcon == null) {
            return;
        }
        int placeholderRes = R.drawable.vector_type_file_default;
        if (data == null) {
            ivIcon.setImageResource(placeholderRes);
            return;
        } else if (noPermission) {
            placeholderRes = R.drawable.vector_type_file_no_permission;
            ivIcon.setImageResource(placeholderRes);
            return;
        }

        // The file-type icon is the placeholder while a thumbnail loads, and it is the final image
        // when the item has no thumbnail.
        placeholderRes = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(data));
        if ((data instanceof FileItem) && FileIconUtils.supportsThumbnail(context, data)) {
            if (version > 0) {
                ImageLoaderHelper.getInstance(context).displayVersionThumbnail(ivIcon, ((FileItem) data).getFile_version_key(), data.id, version, Category.image_64, placeholderRes);
            } else {
                ImageLoaderHelper.getInstance(context).displayThumbnail(ivIcon, ((FileItem) data).getFile_version_key(), data.id, placeholderRes);
            }
        } else {
            // Any pending display on this view is cancelled before the type icon is set, so a load
            // started by an earlier bind of the same view does not replace the icon.
            ImageLoaderHelper.getInstance(context).cancelDisplay(ivIcon);
            ivIcon.setImageResource(placeholderRes);
        }
    }

    /**
     * Always asks for the current version's thumbnail. The null-item, no-permission and
     * no-thumbnail cases are handled the same way as in setItemIconWithVersion.
     */
    public static void setItemThumbnail(Context context, BaseItem data, final ImageView ivIcon, boolean noPermission) {
        if (ivIcon == null) {
            return;
        }
        int placeholderRes = R.drawable.vector_type_file_default;
        if (data == null) {
            ivIcon.setImageResource(placeholderRes);
            return;
        } else if (noPermission) {
            placeholderRes = R.drawable.vector_type_file_no_permission;
            ivIcon.setImageResource(placeholderRes);
            return;
        }

        placeholderRes = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(data));
        if ((data instanceof FileItem) && FileIconUtils.supportsThumbnail(context, data)) {
            ImageLoaderHelper.getInstance(context).displayThumbnail(ivIcon, ((FileItem) data).getFile_version_key(), data.id, placeholderRes);
        } else {
            ImageLoaderHelper.getInstance(context).cancelDisplay(ivIcon);
            ivIcon.setImageResource(placeholderRes);
        }
    }

    public static void setItemName(Context context, BaseItem data, TextView tvName) {
        if (tvName == null) {
            return;
        }
        tvName.setText(data.name);
    }

    /**
     * Builds the secondary line of the row. A null item leaves the view's current text as it is.
     */
    public static void setItemInfo(Context context, BaseItem data, TextView tvInfo, boolean noPermission) {
        if (tvInfo == null) {
            return;
        }
        if (data == null) {
            return;
        } else if (noPermission) {
            tvInfo.setText(R.string.no_permission_item_desc);
            return;
        }
        String info;
        if (data.isIn_trash()) {
            //对于被删除的文件，仅展示被删除的时间以及被删除前文件大小
            info = TimeUtils.formatTime(context.getResources(), data.deleted_at) + ", " + SystemHelper.formatFileSize(data.size);
            // The time and size joined above are wrapped in the delete_at_sometime format string.
            info = context.getString(R.string.delete_at_sometime, info);
        } else {
            // Uses the modification time first and the creation time second, and leaves the time
            // out when both are 0. For example, modified_at 0 with created_at set gives "created,
            // size", and both 0 gives only the size.
            StringBuilder infoBuilder = new StringBuilder();
            if (data.modified_at != 0) {
                infoBuilder.append(TimeUtils.formatTime(context.getResources(), data.modified_at));
                infoBuilder.append(", ");
            } else if (data.created_at != 0) {
                infoBuilder.append(TimeUtils.formatTime(context.getResources(), data.created_at));
                infoBuilder.append(", ");
            }
            infoBuilder.append(SystemHelper.formatFileSize(data.size));
            info = infoBuilder.toString();
        }

        tvInfo.setText(info);
    }

    /**
     * Gives the breadcrumb view a list that starts with the space name, followed by the name of
     * each non-null path entry. When path or full_space is null the view is left unchanged. Unlike
     * setItemIconWithVersion, this method does not check for a null item.
     */
    public static void setItemPath(Context context, BaseItem data, AutoFitPathTextView path, boolean noPermission) {
        if (path == null) {
            return;
        } else if (noPermission) {
            path.setText(context.getString(R.string.no_permission_item_desc));
            return;
        }

        SpaceType spaceType = data.full_space;
        List<BaseItem> paths = data.path;
        if (paths == null || spaceType == null) {
            return;
        }


        String spaceName = getSpaceName(context, spaceType);
        ArrayList<String> list = new ArrayList<>();
        list.add(spaceName);
        for (BaseItem item : paths) {
            if (item == null) {
                continue;
            }
            list.add(item.name);
        }
        // The arrow font and its separator glyph are set before the path, so the segments are
        // drawn with them.
        path.setFontAndSeparator("fonts/arrow_route.ttf", context.getString(R.string.arrow_route_font));
        path.setPath(list);
    }

    /**
     * A recent entry with no file item shows the no-permission text even when noPermission is
     * false. Otherwise the work is passed to setItemPath.
     */
    public static void setRecentItemPath(Context context, RecentItem data, AutoFitPathTextView path, boolean noPermission) {
        if (data.getFileItem() == null) {
            path.setText(context.getString(R.string.no_permission_item_desc));
            return;
        }

        setItemPath(context, data.getFileItem(), path, noPermission);
    }

    /**
     * Hides the preview and tags it with the item, then starts the Processable only for files that
     * can be previewed: PDFs and pictures always, and video or audio only when userInfo enables
     * it. userInfo is read only for video and audio items. This method never makes the view
     * visible again.
     */
    public static void setPreviewTask(Context context, final UserInfo userInfo, final BaseItem data, final ImageView ivPreview, Processable processable) {
        if (ivPreview == null) {
            return;
        }

        ivPreview.setVisibility(View.INVISIBLE);
        ivPreview.setTag(data);
        boolean isPdfPic = data != null && !data.isFolder() && data instanceof FileItem && (CybezoFileCache.isPdfItem(data) ||
                CybezoFileCache.isPictureItem(data) ||
                (CybezoFileCache.isVideoItem(data) && userInfo.isVideoPreviewEnable()) ||
                (CybezoFileCache.isAudioItem(data) && userInfo.isAudioPreviewEnable()));
        if (isPdfPic) {
            TaskBuilder.getInstance().execute(processable);
        } else {
            // Clearing the tag means that any later check of this view's tag finds no item for a
            // file that cannot be previewed.
            ivPreview.setTag(null);
        }
    }

    /**
     * hide sets every non-null view to 0.2 opacity, and false sets it back to 1.0. Null entries in
     * the varargs are skipped.
     */
    public static void setViewsAlpha(boolean hide, @NonNull View... views) {
        float alpha = hide ? 0.2f : 1.0f;
        for (View v : views) {
            if (v != null) {
                v.setAlpha(alpha);
            }
        }
    }

}
