/*
 * Holds one bookmark, whose target kind is the BookMarkType name stored in item_type: own or
 * collab counts, a department, an enterprise, a user, or a file or folder. Only the target
 * matching that kind is expected to be set. File and folder share the single item field, and
 * getFileItem/getFolderItem pick it apart by instanceof. isForbidden and setMarked dispatch on
 * whichever target is present. Data carries a count, read under either item_count or folder_count,
 * plus a forbidden flag.
 */
package com.cybezo.model.bookmark;

import com.zenverel.annotation.Entity;
import com.cybezo.model.Enterprise;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSONIgnore;
import com.cybezo.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity
public class BookMarkItem implements IBookMarkBean, IBookMarkForbiddenBean, Serializable {
    long id;
    long item_id;
    String item_type;
    /**
     * Any value above zero means pinned (see isTop); new objects start at 0.
     */
    long top;

    @JSONIgnore
    private FileItem fileItem;
    @JSONIgnore
    private FolderItem folderItem;

    BaseItem item;
    Department department;
    Data collab;
    Data own;
    Enterprise enterprise;
    User user;
    /**
     * Seconds since the epoch, not milliseconds, as the constructor shows.
     */
    long created_at;
    String item_name;

    public BookMarkItem() {
        // Until a stored id replaces it, the id is this instance's hashCode, so fresh objects get
        // differing ids; the DAO overwrites it with the row's id when reading.
        setId(hashCode());//对象唯一区别
        setTop(0);
        setCreated_at(System.currentTimeMillis() / 1000);
    }

    public BookMarkItem(BookMarkType type) {
        this();
        item_type = type.name();
    }

    public BookMarkItem(BookMarkType type, int count) {
        this(type);
        // The collab kind puts the count in collab and every other kind puts it in own. For
        // example, new BookMarkItem(BookMarkType.collab, 3) leaves collab.item_count at 3 and own
        // null.
        if (type == BookMarkType.collab) {
            setCollab(new Data(count));
        } else {
            setOwn(new Data(count));
        }
    }

    @Override
    public BookMarkType getBookMarkType() {
        // valueOf throws IllegalArgumentException if item_type is not a constant name, and
        // NullPointerException if it is null; isForbidden inherits both.
        return BookMarkType.valueOf(item_type);
    }

    /**
     * A missing department, enterprise, user or item counts as forbidden.
     */
    @Override
    public boolean isForbidden() {
        switch (getBookMarkType()) {
            case own:
                // An own bookmark without Data breaks out of the switch and counts as allowed.
                if (getOwn() != null)
                    return getOwn().is_forbidden();
                break;
            case collab:
                return false;
            case department:
                return getDepartment() == null || getDepartment().isForbidden();
            case enterprise:
                return getEnterprise() == null || getEnterprise().isForbidden();
            case folder:
            case file:
                // A file or folder counts as forbidden when its permissions array is missing or
                // empty, so a single permission of any kind makes it allowed.
                return getItem() == null || getItem().permissions == null
                        || getItem().permissions.length == 0;
            case user:
                return getUser() == null || getUser().isForbidden();
        }
        return false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public long getTop() {
        return top;
    }

    public boolean isTop() {
        return top > 0;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public Data getCollab() {
        return collab;
    }

    public void setCollab(Data collab) {
        this.collab = collab;
    }

    public Data getOwn() {
        return own;
    }

    public void setOwn(Data own) {
        this.own = own;
    }

    public Enterprise getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(Enterprise enterprise) {
        this.enterprise = enterprise;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public BaseItem getItem() {
        return item;
    }

    public void setItem(BaseItem item) {
        this.item = item;
    }

    /**
     * Returns null whenever item holds a folder or any other BaseItem subtype.
     */
    public FileItem getFileItem() {
        if (item instanceof FileItem) return (FileItem) item;
        return null;
    }

    public FolderItem getFolderItem() {
        if (item instanceof FolderItem) return (FolderItem) item;
        return null;
    }

    /**
     * Both setters write the one item field, so setting a folder after a file replaces the file.
     */
    public void setFileItem(FileItem fileItem) {
        this.item = fileItem;
    }

    public void setFolderItem(FolderItem folderItem) {
        this.item = folderItem;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    /**
     * Compares each constant's name with item_type. A null array gives false, while a null element
     * inside the array throws NullPointerException.
     */
    public boolean isType(BookMarkType... itemTypes) {
        if (itemTypes == null) return false;
        for (BookMarkType type : itemTypes) {
            if (type.name().equals(item_type)) return true;
        }
        return false;
    }

    @Override
    public void setMarked(boolean isMarked) {
        // Only the first non-null target is marked, in the order department, item, enterprise,
        // user; the rest are left unchanged.
        if (department != null)
            department.setMarked(isMarked);
        else if (item != null)
            item.setMarked(isMarked);
        else if (enterprise != null)
            enterprise.setMarked(isMarked);
        else if (user != null) user.setMarked(isMarked);
    }

    @Override
    public long getItemId() {
        return getItem_id();
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -601769852793775404L;
        /**
         * Reading JSON accepts folder_count as an alternate name for the count, while writing
         * always uses item_count.
         */
        @SerializedName(value = "item_count", alternate = { "folder_count" })
        int item_count;
        boolean is_forbidden;

        public Data() {
        }

        public Data(int item_count) {
            this.item_count = item_count;
        }

        public int getItem_count() {
            return item_count;
        }

        public void setItem_count(int item_count) {
            this.item_count = item_count;
        }

        public boolean is_forbidden() {
            return is_forbidden;
        }

        public void set_forbidden(boolean is_forbidden) {
            this.is_forbidden = is_forbidden;
        }
    }

}
