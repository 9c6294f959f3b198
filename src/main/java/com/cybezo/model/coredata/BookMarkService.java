/*
 * Stores and looks up bookmark rows in the CoreData table for BookMarkItem. Each row is matched by
 * an item_type column holding a BookMarkType constant's name() and an item_id column. The contains
 * methods turn the query methods' lists into booleans, and updateCollabNum reads through
 * queryByType and writes back through replace. Every operation fetches the DAO from
 * CoreData.getInstance() afresh, so the class keeps no state beyond its single, eagerly created
 * instance.
 */
package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.Enterprise;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;

import java.util.List;

public class BookMarkService {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy check.
     */
    private static final BookMarkService instance = new BookMarkService();

    public synchronized static BookMarkService getInstance() {
        return instance;
    }

    public void clean() {
        CoreData.getInstance().getDao(BookMarkItem.class).deleteAll();
    }

    public boolean containsEnterprise(Enterprise enterprise) {
        // A null result and an empty result from query both count as not bookmarked.
        List<BookMarkItem> list = query(enterprise.id, BookMarkType.enterprise);
        return list != null && !list.isEmpty();
    }

    public boolean containsType(BookMarkType type) {
        List<BookMarkItem> list = queryByType(type);
        return list != null && !list.isEmpty();
    }

    public boolean containsUser(User user) {
        List<BookMarkItem> list = query(user.getId(), BookMarkType.user);
        return list != null && !list.isEmpty();
    }

    public void delete(long itemId, BookMarkType type) {
        // Matches on the enum's name() string, so renaming a BookMarkType constant stops it
        // matching rows already stored under the old name.
        CoreData.getInstance().getDao(BookMarkItem.class).delete().where("item_type").eq(type.name()).where("item_id").eq(itemId).execute();
    }

    public void delete(BookMarkItem bookMarkItem) {
        CoreData.getInstance().getDao(BookMarkItem.class).deleteByKey(bookMarkItem.getId());
    }

    public void deleteBaseItems(List<BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Builds two arrays of the same length in input order: one holds each item's id, and the
        // other holds folder or file according to isFolder(). For a folder with id 7 followed by a
        // file with id 9, they hold [7, 9] and [folder, file].
        Long[] ids = new Long[items.size()];
        String[] types = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            ids[i] = item.getId();
            if (item.isFolder()) {
                types[i] = BookMarkType.folder.name();
            } else {
                types[i] = BookMarkType.file.name();
            }
        }

        CoreData.getInstance().getDao(BookMarkItem.class).delete().where("item_type").in(types).where("item_id").in(ids).execute();
    }

    public void deleteByType(BookMarkType type) {
        CoreData.getInstance().getDao(BookMarkItem.class).delete().where("item_type").eq(type.name()).execute();
    }

    public List<BookMarkItem> query(long id, BookMarkType type) {
        return CoreData.getInstance().getDao(BookMarkItem.class).query().where("item_type").eq(type.name()).where("item_id").eq(id).find();
    }

    public List<BookMarkItem> queryByAll() {
        return CoreData.getInstance().getDao(BookMarkItem.class).queryAll();
    }

    public List<BookMarkItem> queryByType(BookMarkType type) {
        return CoreData.getInstance().getDao(BookMarkItem.class).query().where("item_type").eq(type.name()).find();
    }

    /**
     * 更新协作空间书签显示的条目数
     */
    public void updateCollabNum(int count) {
        // Each collab bookmark gets the count, and its Data holder is created first when absent;
        // the whole list is then written back in one replace call.
        List<BookMarkItem> items = queryByType(BookMarkType.collab);
        for (BookMarkItem item : items) {
            if (item.getCollab() == null) {
                item.setCollab(new BookMarkItem.Data(count));
            } else {
                item.getCollab().setItem_count(count);
            }
        }
        replace(items);
    }

    public void replace(BookMarkItem item) {
        CoreData.getInstance().getDao(BookMarkItem.class).replace(item);
    }

    public void replace(List<BookMarkItem> items) {
        CoreData.getInstance().getDao(BookMarkItem.class).replace(items);
    }

}
