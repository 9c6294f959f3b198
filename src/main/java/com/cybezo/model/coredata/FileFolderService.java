/*
 * Keeps file and folder records in the local CoreData store, with one DAO for FolderItem and one
 * for FileItem, and builds listings for personal, collaboration, department, trash and per-folder
 * views. Each update*Cache method first deletes the cached rows of one space root or one parent
 * folder. It then writes the fresh list through replace, which keeps the isNewInsert flag only on
 * incoming items that match rows still flagged in the store. Combined listings put folders before
 * files, and each group is sorted on its own. All state lives in the database, and one shared
 * instance is reached through getInstance.
 */
package com.cybezo.model.coredata;

import android.support.annotation.Nullable;

import com.zenverel.core.CoreData;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.BaseItem.ItemType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileFolderService {
    /**
     * Null until the first getInstance call creates the shared instance.
     */
    public static FileFolderService instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized FileFolderService getInstance() {
        if (null == instance) {
            instance = new FileFolderService();
        }

        return instance;
    }


    /**
     * Anything that is not a FolderItem is cast to FileItem, so any other BaseItem subtype throws
     * ClassCastException here. That exception is caught and printed, and nothing is written.
     */
    public void updateItemCache(BaseItem entry) {
        try {
            if (entry instanceof FolderItem) {
                replaceFolder((FolderItem) entry);
            } else {
                replaceFile((FileItem) entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-modify-write on the cached row: if the file id is not cached, nothing happens and no
     * row is created.
     */
    public void updateFileComments(long fileId, int commentsCount) {
        FileItem fileItem = queryByFileid(fileId);
        if (fileItem != null) {
            fileItem.setComments_count(commentsCount);
            replaceFile(fileItem);
        }
    }

    public void updateFileSubscribe(long id, boolean is_follow) {
        FileItem fileItem = queryByFileid(id);
        if (fileItem != null) {
            fileItem.set_follow(is_follow);
            replaceFile(fileItem);
        }
    }

    /**
     * Same read-modify-write as for files, but against the folder table; an uncached id is
     * ignored.
     */
    public void updateFolderSubscribe(long id, boolean is_follow) {
        FolderItem folderItem = queryByFolderid(id);
        if (folderItem != null) {
            folderItem.set_follow(is_follow);
            replaceFolder(folderItem);
        }
    }


    /**
     * Clears the personal space root (parent_folder_id 0) of both folders and files, but keeps
     * trashed rows, which the trash view reads by in_trash. The new-insert lookup runs after these
     * deletes, so it only sees flagged rows that survived them.
     */
    public void updatePersonalCache(List<BaseItem> entrys) {
        //删
        SpaceType type = new SpaceType(SpaceType.Type.personal_space);

        CoreData.getInstance().getDao(FolderItem.class).delete().where("parent_folder_id")
                .eq(0).where("spaceType").eq(type.getDbType())
                .where("in_trash").notEq(true)
                .execute();
        CoreData.getInstance().getDao(FileItem.class).delete().where("parent_folder_id")
                .eq(0).where("spaceType").eq(type.getDbType())
                .where("in_trash").notEq(true)
                .execute();
        //加
        replace(entrys, getAllNewInsert(true, true));
    }

    /**
     * Only root folders of the internal collaboration space are cleared, trashed ones included;
     * cached files are not touched, and only folder flags are looked up.
     */
    public void updateCollabInternalCache(List<BaseItem> fileItems) {
        //删
        CoreData.getInstance().getDao(FolderItem.class).delete().where("parent_folder_id").eq(0).where("spaceType").eq(new SpaceType(SpaceType.Type.collab_space).getDbType()).execute();
        //加
        replace(fileItems, getAllNewInsert(true, false));
    }

    /**
     * Clears the department's root folders, except trashed ones, before writing; files in that
     * root are left as they are.
     */
    public void updateDepartmentCache(Department department, List<BaseItem> fileItems) {
        //删
        CoreData.getInstance().getDao(FolderItem.class).delete().where("parent_folder_id")
                .eq(0).where("spaceType").eq(new SpaceType(department).getDbType())
                .where("in_trash").notEq(true)
                .execute();

        //加
        replace(fileItems, getAllNewInsert(true, false));
    }

    /**
     * The caller chooses the space; root folders of that space are removed whatever their in_trash
     * value.
     */
    public void updateExternalCollabCache(List<BaseItem> fileItems, SpaceType space) {
        //删
        CoreData.getInstance().getDao(FolderItem.class).delete().where("parent_folder_id").eq(0).where("spaceType").eq(space.getDbType()).execute();

        //加
        replace(fileItems, getAllNewInsert(true, false));
    }


    /**
     * Deletes the children of one folder by parent id alone, in any space, keeping trashed rows,
     * then rewrites the list with both folder and file flags looked up.
     */
    public void updateAllFolderCache(long folderItemId, List<BaseItem> allFolderItems) {
        CoreData.getInstance().getDao(FolderItem.class).delete().where("parent_folder_id").eq(folderItemId)
                .where("in_trash").notEq(true)
                .execute();
        CoreData.getInstance().getDao(FileItem.class).delete().where("parent_folder_id").eq(folderItemId)
                .where("in_trash").notEq(true)
                .execute();
        replace(allFolderItems, getAllNewInsert(true, true));

    }


    /**
     * Each item's isNewInsert is set to whether newInsert contains it, as BaseItem equality
     * decides. A null or empty newInsert clears the flag on every item. Items that are neither
     * folders nor files are not written. Folders are stored before files, each as one batch.
     */
    private void replace(List<BaseItem> allFolderItems, @Nullable List<BaseItem> newInsert) {
        List<FolderItem> folderItems = new ArrayList<>();
        List<FileItem> fileItems = new ArrayList<>();
        Iterator<BaseItem> iterator = allFolderItems.iterator();
        while (iterator.hasNext()) {
            BaseItem next = iterator.next();
            next.setNewInsert(newInsert != null && newInsert.contains(next));
            if (next instanceof FolderItem) {
                folderItems.add((FolderItem) next);
            } else if (next instanceof FileItem) {
                fileItems.add((FileItem) next);
            }
        }
        CoreData.getInstance().getDao(FolderItem.class).replace(folderItems);
        CoreData.getInstance().getDao(FileItem.class).replace(fileItems);
    }

    /**
     * Collects every flagged row in the whole table, in any space or folder, with folders ahead of
     * files. A null result from find is skipped, so the returned list is never null.
     */
    private List<BaseItem> getAllNewInsert(boolean isFolder, boolean isFile) {
        List<BaseItem> allList = new ArrayList<>();
        if (isFolder) {
            List<FolderItem> newInsertList = CoreData.getInstance().getDao(FolderItem.class).query().where("isNewInsert").eq(Boolean.valueOf(true)).find();
            if (newInsertList != null)
                allList.addAll(newInsertList);
        }
        if (isFile) {
            List<FileItem> newInsertList = CoreData.getInstance().getDao(FileItem.class).query().where("isNewInsert").eq(Boolean.valueOf(true)).find();
            if (newInsertList != null)
                allList.addAll(newInsertList);
        }
        return allList;
    }

    /**
     * If the item is already cached, only its name is copied onto the cached record, which is then
     * flagged and written back, so its other cached fields stay. An uncached item is written as
     * given, with its flag untouched. The casts require isFolder() to agree with the runtime
     * class.
     */
    public void setNewInsert(BaseItem mainItem) {
        if (!mainItem.isFolder()) {
            FileItem record = queryByFileid(mainItem.id);
            if (record != null) {
                record.setName(mainItem.name);
                record.setNewInsert(true);
                insertFile(record);
            } else {
                FileItem itemTemp = (FileItem) mainItem;
                insertFile(itemTemp);
            }
        } else {
            FolderItem record = queryByFolderid(mainItem.id);
            if (record != null) {
                record.setName(mainItem.name);
                record.setNewInsert(true);
                insertFolder(record);
            } else {
                FolderItem itemTemp = (FolderItem) mainItem;
                insertFolder(itemTemp);
            }
        }
    }

    /**
     * The flag is set on the passed object before it is stored. Failures, including a failed cast
     * for a non-folder, non-file item, are printed and not rethrown.
     */
    public void insertItem(BaseItem item, boolean isNewInsert) {
        try {
            item.setNewInsert(isNewInsert);
            if (item instanceof FolderItem) {
                FolderItem itemTemp = (FolderItem) item;
                insertFolder(itemTemp);
            } else {
                FileItem record = (FileItem) item;
                insertFile(record);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps replaceFolder so that a store failure is printed instead of thrown.
     */
    public void insertFolder(FolderItem folderItem) {
        try {
            replaceFolder(folderItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps replaceFile so that a store failure is printed instead of thrown.
     */
    public void insertFile(FileItem fileItem) {
        try {
            replaceFile(fileItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The file table is checked first, so when a file and a folder share an id the file is
     * returned. The result is null if neither table has the id.
     */
    public BaseItem getCacheItem(long id) {
        BaseItem cacheItem = queryByFileid(id);
        return cacheItem == null ? queryByFolderid(id) : cacheItem;
    }

    /**
     * The dbType is compared against the db types of the personal, collaboration and trash spaces,
     * and folderId is ignored for those three. Any other value, including a department or external
     * space or null, lists the children of folderId. For example, a department dbType with
     * folderId 42 returns the cached children of folder 42.
     */
    public ArrayList<BaseItem> getCacheItems(long folderId, String dbType) {
        ArrayList<BaseItem> itemList;
        if (new SpaceType(SpaceType.Type.personal_space).getDbType().equals(dbType)) {
            itemList = queryPersonalItems();
        } else if (new SpaceType(SpaceType.Type.collab_space).getDbType().equals(dbType)) {
            itemList = getCollaberInternalFolder();
        } else if (new SpaceType(SpaceType.Type.trash_space).getDbType().equals(dbType)) {
            itemList = queryInTrash();
        } else {
            itemList = queryAllItems(folderId);
        }
        return itemList;
    }

    /**
     * Root folders of the department's space, without trashed rows, newest modified_at first.
     */
    public List<FolderItem> queryDepartmentFolder(Department department) {
        return CoreData.getInstance().getDao(FolderItem.class).query().where("parent_folder_id")
                .eq(Integer.valueOf(0)).where("spaceType").eq(new SpaceType(department).getDbType())
                .where("in_trash").notEq(true)
                .orderByDesc("modified_at").find();
    }

    public List<FolderItem> queryAllFolder(long folderId) {
        return CoreData.getInstance().getDao(FolderItem.class).query().where("parent_folder_id")
                .eq(Long.valueOf(folderId)).where("in_trash").notEq(true)
                .orderByDesc("modified_at").find();
    }

    /**
     * Non-trashed files directly under the folder, newest modified_at first.
     */
    public List<FileItem> queryAllFile(long folderId) {

        return CoreData.getInstance().getDao(FileItem.class).query().where("parent_folder_id").eq(Long.valueOf(folderId)).where("in_trash").notEq(true).orderByDesc("modified_at").find();

    }

    /**
     * Folders come first and then files, each group in its own modified_at order, so the combined
     * list is not sorted as a whole. Null query results are skipped.
     */
    public ArrayList<BaseItem> queryAllItems(long folderId) {
        List<FolderItem> folderItems = queryAllFolder(folderId);
        List<FileItem> fileItems = queryAllFile(folderId);
        ArrayList<BaseItem> baseItems = new ArrayList<>();
        if (folderItems != null)
            baseItems.addAll(folderItems);
        if (fileItems != null)
            baseItems.addAll(fileItems);
        return baseItems;
    }


    /**
     * Unlike the personal view, this listing has no in_trash filter and contains folders only.
     */
    public ArrayList<BaseItem> getCollaberInternalFolder() {
        ArrayList<BaseItem> allItems = new ArrayList<>();
        SpaceType internal = new SpaceType(SpaceType.Type.collab_space);
        List<FolderItem> folderItems = CoreData.getInstance().getDao(FolderItem.class).query().where("parent_folder_id")
                .eq(Integer.valueOf(0)).where("spaceType").eq(internal.getDbType())
                .orderByDesc("modified_at").find();
        if (folderItems != null) {
            allItems.addAll(folderItems);
        }

        return allItems;
    }

    /**
     * No in_trash filter and no ordering are applied, so rows come back in whatever order the
     * store returns them.
     */
    public ArrayList<BaseItem> getCollabExternalFolder(SpaceType spaceType) {
        ArrayList<BaseItem> allItems = new ArrayList<>();
        List<FolderItem> folderItems = CoreData.getInstance().getDao(FolderItem.class).query().where("parent_folder_id").eq(Integer.valueOf(0)).where("spaceType").eq(spaceType.getDbType())
                .find();
        if (folderItems != null) {
            allItems.addAll(folderItems);
        }

        return allItems;
    }

    /**
     * Clears the flag in both tables, across all spaces.
     */
    public void resetAllNewInsert() {
        CoreData.getInstance().getDao(FolderItem.class).update().set("isNewInsert", false)
                .where("isNewInsert").eq(true).execute();
        CoreData.getInstance().getDao(FileItem.class).update().set("isNewInsert", false)
                .where("isNewInsert").eq(true)
                .execute();
    }

    public List<FileItem> queryPersonalFile() {
        return CoreData.getInstance().getDao(FileItem.class).query().where("parent_folder_id")
                .eq(Integer.valueOf(0)).where("spaceType").eq(new SpaceType(SpaceType.Type.personal_space).getDbType())
                .where("in_trash").notEq(true)
                .orderByDesc("modified_at").find();
    }

    public List<FolderItem> queryPersonalFolder() {
        return CoreData.getInstance().getDao(FolderItem.class).query().where("parent_folder_id")
                .eq(Integer.valueOf(0)).where("spaceType").eq(new SpaceType(SpaceType.Type.personal_space).getDbType())
                .where("in_trash").notEq(true)
                .orderByDesc("modified_at").find();
    }

    /**
     * Root folders, then root files of the personal space; each part is sorted by modified_at on
     * its own.
     */
    public ArrayList<BaseItem> queryPersonalItems() {
        ArrayList<BaseItem> allItems = new ArrayList<>();
        List<FolderItem> personalFolders = queryPersonalFolder();
        List<FileItem> personalFiles = queryPersonalFile();
        allItems.addAll(personalFolders);
        allItems.addAll(personalFiles);
        return allItems;
    }

    /**
     * Trashed rows from every space and parent, ordered by deleted_at descending within folders
     * and then within files.
     */
    public ArrayList<BaseItem> queryInTrash() {
        ArrayList<BaseItem> all = new ArrayList<>();
        List<FolderItem> trashFolders = CoreData.getInstance().getDao(FolderItem.class).query().where("in_trash").eq(Boolean.valueOf(true)).orderByDesc("deleted_at").find();
        List<FileItem> trashFiles = CoreData.getInstance().getDao(FileItem.class).query().where("in_trash").eq(Boolean.valueOf(true)).orderByDesc("deleted_at").find();
        all.addAll(trashFolders);
        all.addAll(trashFiles);
        return all;
    }

    /**
     * Looks files up by primary key.
     */
    public List<FileItem> queryByFileids(Long... fileIdArray) {
        return CoreData.getInstance().getDao(FileItem.class).queryByKeys(fileIdArray);
    }

    public FileItem queryByFileid(Long id) {
        return (FileItem) CoreData.getInstance().getDao(FileItem.class).queryByKey(id);
    }

    public List<FolderItem> queryByFolderIds(Long... folderArray) {
        // Folders are matched with an IN query on the id column, not a key lookup.
        return CoreData.getInstance().getDao(FolderItem.class).query().where("id").in(folderArray).find();
    }

    public FolderItem queryByFolderid(Long id) {
        return (FolderItem) CoreData.getInstance().getDao(FolderItem.class).queryByKey(id);
    }

    /**
     * Each string is parsed by ItemType into an id and a folder-or-file kind, and strings giving
     * an id of 0 or less are dropped. The result holds folders before files, not the input order.
     * A null array gives null; no matches give an empty list.
     */
    public List<BaseItem> queryByItemTypeIds(String[] typeArray) {
        if (typeArray == null) {
            return null;
        }
        List<BaseItem> items = new ArrayList<>();
        List<Long> folderIds = new ArrayList<>();
        List<Long> fileIds = new ArrayList<>();
        for (String type : typeArray) {
            long itemId = ItemType.getItemId(type);
            if (itemId > 0L) {
                if (ItemType.isTypeIdFolder(type)) {
                    folderIds.add(itemId);
                } else {
                    fileIds.add(itemId);
                }
            }
        }
        if (!folderIds.isEmpty()) {
            List<FolderItem> folderList = queryByFolderIds(folderIds.toArray(new Long[0]));
            if (folderList != null) {
                items.addAll(folderList);
            }
        }
        if (!fileIds.isEmpty()) {
            List<FileItem> fileList = queryByFileids(fileIds.toArray(new Long[0]));
            if (fileList != null) {
                items.addAll(fileList);
            }
        }
        return items;
    }

    /**
     * Items that are neither FileItem nor FolderItem are ignored without error.
     */
    public void replace(BaseItem entry) {
        if (entry instanceof FileItem) {
            replaceFile((FileItem) entry);
        } else if (entry instanceof FolderItem) {
            replaceFolder((FolderItem) entry);
        }
    }

    /**
     * Splits the list into folder and file batches like the private replace, but leaves every
     * item's isNewInsert flag as it is.
     */
    public void replaceBaseItemList(List<BaseItem> entries) {
        List<FolderItem> folderList = new ArrayList<>();
        List<FileItem> fileList = new ArrayList<>();
        for (BaseItem item : entries) {
            if (item instanceof FolderItem) {
                folderList.add((FolderItem) item);
            } else if (item instanceof FileItem) {
                fileList.add((FileItem) item);
            }
        }
        CoreData.getInstance().getDao(FolderItem.class).replace(folderList);
        CoreData.getInstance().getDao(FileItem.class).replace(fileList);
    }

    public void replaceFolder(FolderItem folderItem) {
        CoreData.getInstance().getDao(FolderItem.class).replace(folderItem);
    }


    public void replaceFile(FileItem fileItem) {
        CoreData.getInstance().getDao(FileItem.class).replace(fileItem);
    }

    /**
     * Deletes by primary key and returns the DAO's boolean result.
     */
    public boolean deleteFile(long id) {
        return CoreData.getInstance().getDao(FileItem.class).deleteByKey(id);
    }

    /**
     * Deletes by primary key and returns the DAO's boolean result.
     */
    public boolean deleteFolder(long id) {
        return CoreData.getInstance().getDao(FolderItem.class).deleteByKey(id);
    }
}
