/*
 * Describes a storage space as a type string, the name of a Type constant, optionally tied to an
 * owning enterprise, user or department. Most getters delegate to whichever owner object is set
 * and fall back to the space's own fields when none is. Bookmark type, item id, item count and
 * marked state all follow that pattern. getDbType builds a key string from type and owner, and
 * getNetType maps the type string to its Type net value.
 */
package com.cybezo.model;

import android.text.TextUtils;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;

import java.io.Serializable;

public class SpaceType implements IBookMarkBean, Serializable {
    /**
     * Fixes the Java serialization id so stored instances stay readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 6818730813021848208L;
    public String type;
    public Enterprise enterprise;
    public User user;
    public Department department;
    //是用于标记某文件list界面的收藏状态字段
    private boolean isMarked;

    /**
     * Read only when no enterprise, user or department is set; otherwise getItemCount takes the
     * owner's count.
     */
    private int itemCount;

    public SpaceType(String type) {
        this.type = type;
    }

    public SpaceType(Type spaceKind) {
        this.type = spaceKind.name();
    }

    public SpaceType() {
    }

    public SpaceType(Department department) {
        this.type = Type.department_space.name();
        this.department = department;
    }

    public SpaceType(Enterprise enterprise) {
        this.type = Type.external_space.name();
        this.enterprise = enterprise;
    }

    /**
     * Prefers the enterprise and keeps the user only when enterprise is null; if both are null,
     * only the type is set.
     */
    public SpaceType(DataTypes.ExternalCoactor externalCoactor) {
        this.type = Type.external_space.name();
        if (externalCoactor.enterprise != null) {
            this.enterprise = externalCoactor.enterprise;
        } else if (externalCoactor.user != null) {
            this.user = externalCoactor.user;
        }
    }

    public SpaceType(User user) {
        this.type = Type.external_space.name();
        this.user = user;
    }


    @Override
    public BookMarkType getBookMarkType() {
        // Checks enterprise, user and department in that order. With no owner, only personal_space
        // and collab_space map to a bookmark type, and every other type returns null.
        if (enterprise != null) {
            return enterprise.getBookMarkType();
        } else if (user != null) {
            return user.getBookMarkType();
        } else if (department != null) {
            return department.getBookMarkType();
        } else {
            if (Type.personal_space.name().equals(type)) {
                return BookMarkType.own;
            } else if (Type.collab_space.name().equals(type)) {
                return BookMarkType.collab;
            } else {
                return null;
            }
        }
    }


    public String getDbType() {
        // The order here is department, enterprise, user, unlike getBookMarkType. For example,
        // department_space with department id 12 gives "department_space@12", and external_space
        // with enterprise id 5 gives "external_space@enterprise@5".
        if (department != null) {
            return type + "@" + department.getId();
        } else if (enterprise != null) {
            return type + "@enterprise@" + enterprise.id;
        } else if (user != null) {
            return type + "@user@" + user.getId();
        } else {
            return type;
        }
    }

    public int getItemCount() {
        if (department != null) {
            return department.getDirect_item_count();
        } else if (enterprise != null) {
            return enterprise.folder_count;
        } else if (user != null) {
            return user.getFolder_count();
        } else {
            return itemCount;
        }
    }

    @Override
    public long getItemId() {
        if (enterprise != null) {
            return enterprise.getItemId();
        } else if (user != null) {
            return user.getItemId();
        } else if (department != null) {
            return department.getItemId();
        } else {
            // 0 when the space has no owner object.
            return 0l;
        }
    }

    public String getNetType() {
        Type kind = null;
        // valueOf throws for a null or unmatched type string; the exception is caught and printed
        // and the method returns "". personal_space gives "own".
        try {
            kind = Type.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kind != null ? kind.getNetValue() : "";
    }

    public boolean isMarked() {
        return isMarked;
    }

    public boolean isType(Type... spaceKinds) {
        boolean result = false;
        // Compares against constant names, not net values; an empty or null type, or a null array,
        // gives false.
        if (!TextUtils.isEmpty(type) && spaceKinds != null) {
            for (Type spaceKind : spaceKinds) {
                if (spaceKind.name().equals(type)) {
                    result = true;
                    break;
                }

            }
        }
        return result;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
        // The flag is kept here and also pushed to the first non-null owner, checked in the same
        // order as getBookMarkType.
        if (null != enterprise) {
            enterprise.setMarked(isMarked);
        } else if (null != user) {
            user.setMarked(isMarked);
        } else if (null != department) {
            department.setMarked(isMarked);
        }
    }

    public enum Type {

        /**
         * Constant names are what the type field stores; netValue is the string getNetType returns
         * for each.
         */
        external_space("external_collab"), department_space("department"), personal_space("own"), collab_space("collab_space"), trash_space("trash"), offline_space("offline"), all("all");
        String netValue;

        public String getNetValue() {
            return netValue;
        }

        private Type(String netValue) {
            this.netValue = netValue;
        }

    }
}
