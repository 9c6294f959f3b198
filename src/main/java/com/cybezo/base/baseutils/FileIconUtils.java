/*
 * Picks a FileType for a file name or list item and maps collaboration roles to and from localized
 * labels. Items that are not folders are typed by the extension FileType takes from their name.
 * Folders are typed by their space, checked in the order department, collaboration, external, with
 * a plain folder as the fallback. getCollaberRole inverts getCollaberRoleName by comparing against
 * each role's label, so both depend on the same string resources.
 */
package com.cybezo.base.baseutils;

import android.content.Context;

import com.cybezo.base.R;
import com.cybezo.model.FileType;
import com.cybezo.model.SpaceType;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

/**
 * 文件、文件夹的类型（决定图标）与缩略图
 */
public class FileIconUtils {

    public static FileType getFileType(String fileName) {
        return FileType.getFileType(getFileExtension(fileName));
    }

    /**
     * 文件按扩展名；文件夹按所在空间区分个人、协作、外部协作、部门文件夹
     */
    public static FileType getFileType(BaseItem item) {
        if (item == null) {
            return FileType.unknown;
        }
        if (!"folder".equals(item.type)) {
            return getFileType(item.name);
        }
        // A missing full_space leaves space null, which matches no space type and yields a plain
        // folder.
        String space = item.full_space == null ? null : item.full_space.type;
        if (isSpace(space, SpaceType.Type.department_space)) {
            return FileType.department_folder;
        }
        if (isSpace(space, SpaceType.Type.collab_space)) {
            return FileType.collab_folder;
        }
        if (isSpace(space, SpaceType.Type.external_space)) {
            return FileType.external_collab_folder;
        }
        return FileType.folder;
    }

    /** 空间类型在本地存名字，在服务器数据里是 netValue */
    private static boolean isSpace(String space, SpaceType.Type type) {
        // A null space matches neither form, since equals on a non-null name returns false for
        // null.
        return type.name().equals(space) || type.getNetValue().equals(space);
    }

    public static String getFileExtension(String fileName) {
        return FileType.getFileSuffix(fileName);
    }

    /**
     * 服务器已生成缩略图，或是设备能直接解码的图片
     */
    public static boolean supportsThumbnail(Context context, BaseItem item) {
        // Encrypted items and any item that is not a FileItem never get a thumbnail.
        if (!(item instanceof FileItem) || item.is_encrypted) {
            return false;
        }
        FileItem file = (FileItem) item;
        return file.isSmall_thumbnail_generated() || FileType.isImageDeviceSupport(getFileExtension(file.name));
    }

    public static String getCollaberRoleName(Context context, CollaberRole role) {
        switch (role) {
            case owner:
                return context.getString(R.string.owner);
            case coowner:
                return context.getString(R.string.coowner);
            case editor:
                return context.getString(R.string.editor);
            case viewer:
                return context.getString(R.string.viewer);
            case previewer:
                return context.getString(R.string.previewer);
            case uploader:
                return context.getString(R.string.uploader);
            case previewer_uploader:
                return context.getString(R.string.previewer_uploader);
            case viewer_uploader:
                return context.getString(R.string.viewer_uploader);
            // Roles without a case here, such as unknow, map to the empty string.
            default:
                return "";
        }
    }

    public static CollaberRole getCollaberRole(Context context, String roleName) {
        for (CollaberRole role : CollaberRole.values()) {
            // unknow is skipped so its empty label can never match. The first role whose label
            // equals roleName wins, and no match returns unknow.
            if (role != CollaberRole.unknow && getCollaberRoleName(context, role).equals(roleName)) {
                return role;
            }
        }
        return CollaberRole.unknow;
    }
}
