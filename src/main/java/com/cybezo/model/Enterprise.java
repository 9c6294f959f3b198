/*
 * Represents an enterprise entry that can be marked as frequently used and flagged as forbidden;
 * as a bookmark it is identified by its id under the enterprise type.
 */
package com.cybezo.model;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.bookmark.IBookMarkForbiddenBean;

import java.io.Serializable;

/**
 * An external enterprise that shares folders with the user.
 */
public class Enterprise implements IBookMarkBean, IBookMarkForbiddenBean, Serializable {
    public long id;
    public String name;
    public String hightlight_name;
    public int folder_count;
    public boolean is_frequently_used;
    public boolean is_forbidden;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.enterprise;
    }

    @Override
    public long getItemId() {
        return id;
    }

    @Override
    public void setMarked(boolean marked) {
        is_frequently_used = marked;
    }

    @Override
    public boolean isForbidden() {
        return is_forbidden;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone, so copies with different names, counts or flags are equal.
        return o instanceof Enterprise && ((Enterprise) o).id == id;
    }
}
