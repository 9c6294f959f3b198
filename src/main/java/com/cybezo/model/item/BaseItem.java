/*
 * Shared model for folders and files, holding the fields both kinds carry and the rules that tell
 * them apart. The type string is the deciding value: isFolder treats only the exact text 'folder'
 * as a folder, and getBookMarkType, ItemType typed ids, equals and BaseItemJsonDeserializer all
 * follow that test or the same literal. update copies a fixed subset of fields from another item
 * into this one, and FileItem extends that copy. ItemType writes and parses ids of the form
 * kind_id, and StringArrayConverter turns the permissions array into one semicolon-joined string
 * and back.
 */
package com.cybezo.model.item;

import com.zenverel.core.utils.ConvertUtils;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.json.JSONIgnore;
import com.cybezo.model.newinsert.INewInsert;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.User;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 文件夹或文件基础类
 */
public abstract class BaseItem implements IBookMarkBean, INewInsert, Serializable {

    private static final long serialVersionUID = 7069520786993697286L;

    /**
     * 文件夹或文件ID
     */
    public long id;
    /**
     * 父文件夹ID
     */
    public long parent_folder_id;
    /**
     * 文件夹或文件的类型：folder 或 file
     */
    public String type;
    /**
     * 文件夹或文件名称
     */
    public String name;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 创建时间
     */
    public long created_at;
    /**
     * 最后一次修改的时间
     */
    public long modified_at;
    /**
     * 权限
     */
    public String[] permissions;
    /**
     * 文件描述
     */
    public String description;
    /**
     * 是否常用
     */
    public boolean is_frequently_used;
    /**
     * 最近访问
     */
    public long recent_time;
    /**
     * 用户ID
     */
    public long user_id;
    /**
     * 锁定文件的用户
     */
    public User lock_user;
    /**
     * 标签列表
     */
    public List<Tag> tags;
    /**
     * 文件/文件夹是否在回收站中
     */
    public boolean in_trash;
    /**
     * 文件/文件夹被加入回收站的删除时间
     */
    public long deleted_at;
    /**
     * 该文件状态是否被锁定
     */
    public boolean locked;
    /**
     * 文件/文件的拥有者
     */
    public User owned_by;
    /**
     * 是否关注文件夹
     */
    public boolean is_follow;
    /**
     * 完整的网盘信息
     */
    public SpaceType full_space;
    /**
     * 操作状态，操作类型，创建，修改，删除等
     */
    public ActionStatus action_status;
    /**
     * 是否需要审核
     */
    public boolean is_need_behavior_review;
    /**
     * 文件存储点
     */
    public String storage;
    /**
     * 是否加密
     */
    public boolean is_encrypted;
    /**
     * 谁创建的
     */
    public User created_by;
    /**
     * 禁止所有人进行分享
     */
    public boolean is_share_disabled;
    /**
     * 禁止对公共链接的访问
     */
    public boolean is_share_link_public_access_disabled;
    /**
     * 禁止设置链接可以下载
     */
    public boolean is_share_link_download_disabled;

    /**
     * update does not copy these path lists, so an item refreshed through update keeps its old
     * paths.
     */
    public List<BaseItem> path;
    public List<TinyFolderItem> path_for_collab;

    @JSONIgnore
    private String spaceType;

    public String space;

    public ActionStatus getAction_status() {
        return action_status;
    }

    /**
     * The base rule uses is_share_disabled alone; FileItem adds its detection status to it.
     */
    public boolean isShareForbidden() {
        return is_share_disabled;
    }

    public void set_share_link_public_access_disabled(boolean is_share_link_public_access_disabled) {
        this.is_share_link_public_access_disabled = is_share_link_public_access_disabled;
    }

    public void set_share_link_download_disabled(boolean is_share_link_download_disabled) {
        this.is_share_link_download_disabled = is_share_link_download_disabled;
    }

    public boolean is_share_link_download_disabled() {
        return is_share_link_download_disabled;
    }

    public boolean is_share_link_public_access_disabled() {
        return is_share_link_public_access_disabled;
    }

    public SpaceType getFull_space() {
        return full_space;
    }

    public void setFull_space(SpaceType full_space) {
        this.full_space = full_space;
    }

    /**
     * For example, a file with id 7 gives 'file_7'; the format is built in ItemType.getItemTypeId.
     */
    public String getItemTypedId() {
        return ItemType.getItemTypeId(this);
    }

    /**
     * Compares the owner's enterprise id with the given one; owned_by must be set, since a null
     * owner makes this throw.
     */
    public boolean belongToMyEnterprise(long fromEnterpriseId) {
        return owned_by.getEnterprise_id() == fromEnterpriseId;
    }

    /**
     * Copies the listed fields from item and shares its arrays, lists and user objects by
     * reference. path, path_for_collab, is_follow, recent_time, space, spaceType, department and
     * the isNewInsert flag are left as they were.
     */
    public void update(BaseItem item) {
        id = item.id;
        parent_folder_id = item.parent_folder_id;
        type = item.type;
        name = item.name;
        size = item.size;
        created_at = item.created_at;
        modified_at = item.modified_at;
        permissions = item.permissions;
        description = item.description;
        is_frequently_used = item.is_frequently_used;
        user_id = item.user_id;
        lock_user = item.lock_user;
        tags = item.tags;
        in_trash = item.in_trash;
        deleted_at = item.deleted_at;
        owned_by = item.owned_by;
        is_share_disabled = item.is_share_disabled;
        is_share_link_public_access_disabled = item.is_share_link_public_access_disabled;
        is_share_link_download_disabled = item.is_share_link_download_disabled;
        full_space = item.full_space;
        action_status = item.action_status;
        storage = item.storage;
        is_need_behavior_review = item.is_need_behavior_review;
        is_encrypted = item.is_encrypted;
        created_by = item.created_by;
    }

    public Permissions[] parsePermissions() {
        return parsePermissions(permissions);
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns one Permissions per string in
     * the same order, each made by Permissions.create.
     */
    public Permissions[] parsePermissions(String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            Permissions[] result = new Permissions[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                result[i] = Permissions.create(permissions[i]);
            }
            return result;
        }
        return null;
    }

    /**
     * Set only through setDepartment; update leaves it unchanged.
     */
    public Department department;

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Department getDepartment() {
        return department;
    }

    ///////////////////////////////////////////////////////////////////////////
    // getter and setter
    ///////////////////////////////////////////////////////////////////////////

    public void setAction_status(ActionStatus action_status) {
        this.action_status = action_status;
    }

    public long getId() {
        return id;
    }

    @Override
    public long getItemId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParent_folder_id() {
        return parent_folder_id;
    }

    public void setParent_folder_id(long parent_folder_id) {
        this.parent_folder_id = parent_folder_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getModified_at() {
        return modified_at;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public boolean isIn_trash() {
        return in_trash;
    }

    public void setIn_trash(boolean in_trash) {
        this.in_trash = in_trash;
    }

    public long getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(long deleted_at) {
        this.deleted_at = deleted_at;
    }

    public void set_frequently_used(boolean is_frequently_used) {
        this.is_frequently_used = is_frequently_used;
    }

    public boolean is_frequently_used() {
        return is_frequently_used;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public User getLock_user() {
        return lock_user;
    }

    public void setLock_user(User lock_user) {
        this.lock_user = lock_user;
    }

    public User getOwned_by() {
        return owned_by;
    }

    public void setOwned_by(User owned_by) {
        this.owned_by = owned_by;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    /**
     * Read from full_space through getDbType, and null when full_space is absent; the value stored
     * by setSpaceType is not consulted here.
     */
    public String getSpaceType() {
        if (full_space != null) {
            return full_space.getDbType();
        } else {
            return null;
        }
    }

    public boolean is_follow() {
        return is_follow;
    }

    public void set_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    /**
     * Case-sensitive: 'Folder', 'file', null or any other text all count as a file.
     */
    public boolean isFolder() {
        return type != null && "folder".equals(type);
    }

    /**
     * Starts false and is changed only through setNewInsert.
     */
    private boolean isNewInsert = false;

    @Override
    public boolean isNewInsert() {
        return isNewInsert;
    }

    @Override
    public void setNewInsert(boolean isNewInsert) {
        this.isNewInsert = isNewInsert;

    }

    /**
     * The bookmark kind follows isFolder, so any type other than 'folder' bookmarks as a file.
     */
    @Override
    public BookMarkType getBookMarkType() {
        if (isFolder())
            return BookMarkType.folder;
        else
            return BookMarkType.file;
    }

    /**
     * Marking or unmarking as a bookmark writes is_frequently_used, so is_frequently_used()
     * reports the mark.
     */
    @Override
    public void setMarked(boolean marked) {
        is_frequently_used = marked;
    }

    public List<BaseItem> getPath() {
        return path;
    }

    public void setPath(List<BaseItem> path) {
        this.path = path;
    }

    /**
     * Two items are equal when both the folder flag and the id match, whatever their other fields
     * or concrete class. For example, file 5 and folder 5 differ, while two file records with id 5
     * and different names are equal. An argument that is not an item falls back to Object identity
     * and so gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseItem) {
            BaseItem b = (BaseItem) o;
            if (b.isFolder() == isFolder() && b.id == id) {
                return true;
            }
            return false;
        }
        return super.equals(o);

    }

    /**
     * The kinds of items; an item's typed id is {@code <kind>_<id>}, as in {@code folder_12}.
     */
    public enum ItemType {
        file, folder;

        /**
         * Uses isFolder rather than the raw type text, so an unknown type still gets the file
         * prefix.
         */
        public static String getItemTypeId(BaseItem item) {
            return (item.isFolder() ? folder : file).name() + "_" + item.id;
        }

        /**
         * Checks only the 'folder_' prefix; null or any other text gives false.
         */
        public static boolean isTypeIdFolder(String typedId) {
            return typedId != null && typedId.startsWith(folder.name() + "_");
        }

        /**
         * Parses the text after the last underscore: 'folder_12' gives 12 and 'file_-3' gives -3.
         * Text with no underscore is parsed whole. A null id or a non-numeric tail is caught as a
         * RuntimeException and gives -1.
         */
        public static long getItemId(String typedId) {
            try {
                return Long.parseLong(typedId.substring(typedId.lastIndexOf('_') + 1));
            } catch (RuntimeException e) {
                return -1;
            }
        }
    }

    public static class BaseItemJsonDeserializer implements JsonDeserializer<BaseItem> {

        /**
         * The JSON must be an object. Its type field picks the concrete class: 'folder' gives
         * FolderItem and any other value gives FileItem. An object with no type field deserializes
         * to null.
         */
        @Override
        public BaseItem deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject obj = json.getAsJsonObject();
            if (obj.has("type")) {
                return context.deserialize(json, "folder".equals(obj.get("type").getAsString()) ? FolderItem.class : FileItem.class);
            }
            return null;
        }
    }

    /**
     * Stores a String[] as one text value: convertToProperty passes the array and ';' to
     * ConvertUtils.join, and convertToValue splits it again.
     */
    public static class StringArrayConverter {

        /**
         * The Object overloads cast and forward, so an argument of the wrong type throws
         * ClassCastException.
         */
        public Object convertToProperty(Object value) {
            return convertToProperty((String[]) value);
        }

        public String convertToProperty(String[] value) {
            return ConvertUtils.join(value, ";");
        }

        public Object convertToValue(Object property) {
            return convertToValue((String) property);
        }

        /**
         * Null or empty text gives null rather than an empty array. 'read;write' gives ['read',
         * 'write'], and split drops trailing empty pieces, so 'read;;' gives ['read'].
         */
        public String[] convertToValue(String property) {
            if (property != null && !property.equals(""))
                return property.split(";");
            return null;
        }
    }
}
