/*
 * Describes a folder: on top of the base item it holds three nullable collaboration flags and a
 * folder type, which update copies from another folder. The flags are Boolean objects, so a null
 * flag reads as false wherever Boolean.TRUE.equals tests it. createRoot builds the root of all
 * folders, and the hash code is computed once and cached.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.model.SpaceType;
import com.cybezo.model.space.SpaceLocation;

/**
 * 文件夹实体类
 */
@Entity
public class FolderItem extends BaseItem {

    private static final long serialVersionUID = 5921446017423871301L;
    /**
     * 是否是受邀加入的协作文件夹
     */
    private Boolean is_invited_collab_folder;
    /**
     * 是否是自己发起的协作文件夹
     */
    private Boolean is_owned_collab_folder;
    /**
     * 是否是外部协作文件夹
     */
    private Boolean is_external_collab_folder;
    /**
     * 文件夹类型
     */
    private String folder_type;

    public Boolean getIs_invited_collab_folder() {
        return is_invited_collab_folder;
    }

    public void setIs_invited_collab_folder(Boolean is_invited_collab_folder) {
        this.is_invited_collab_folder = is_invited_collab_folder;
    }

    public Boolean getIs_owned_collab_folder() {
        return is_owned_collab_folder;
    }

    public void setIs_owned_collab_folder(Boolean is_owned_collab_folder) {
        this.is_owned_collab_folder = is_owned_collab_folder;
    }

    public Boolean getIs_external_collab_folder() {
        return is_external_collab_folder;
    }

    public void setIs_external_collab_folder(Boolean is_external_collab_folder) {
        this.is_external_collab_folder = is_external_collab_folder;
    }

    /**
     * 全部文件夹的根（id 为 0）
     */
    public static FolderItem createRoot(String name) {
        FolderItem root = new FolderItem();
        root.type = "folder";
        root.name = name;
        root.full_space = new SpaceType(SpaceType.Type.all);
        return root;
    }

    public SpaceLocation to_folder_location() {
        return new SpaceLocation(this);
    }

    public String getFolder_type() {
        return folder_type;
    }

    public void setFolder_type(String folder_type) {
        this.folder_type = folder_type;
    }

    public boolean isCollaberFolder() {
        // An invited or an owned folder counts; the external flag plays no part here.
        return Boolean.TRUE.equals(is_invited_collab_folder) || Boolean.TRUE.equals(is_owned_collab_folder);
    }

    public boolean isExternalCollabFolder() {
        return Boolean.TRUE.equals(is_external_collab_folder);
    }

    @Override
    public void update(BaseItem item) {
        super.update(item);
        if (item instanceof FolderItem) {
            FolderItem folderItem = (FolderItem) item;
            // Flags are copied even when null, so a source without them clears them here.
            is_invited_collab_folder = folderItem.is_invited_collab_folder;
            is_owned_collab_folder = folderItem.is_owned_collab_folder;
            is_external_collab_folder = folderItem.is_external_collab_folder;
            folder_type = folderItem.folder_type;
        }
    }

    private volatile int hashCode = 0;
    @Override
    public int hashCode() {
        // Zero means not computed yet; a result that happens to be zero is simply recomputed on
        // each call.
        if (hashCode == 0) {
             int result = 17;
             result = 31*result + CalUtils.hashLong(id);
             result = 31*result + CalUtils.hashBoolean(isFolder());
             // The cached value is never reset, so id and folder status must stay fixed after the
             // first call, or a hash set would look in the wrong bucket.
             hashCode = result;
        }
        return hashCode;
    }
}
