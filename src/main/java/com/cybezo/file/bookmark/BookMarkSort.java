/*
 * Orders bookmarks so that pinned ones come before unpinned ones, by time within each group.
 * Pinned items use their pin time and others their creation time. The constructor starts from time
 * order, descending. Ties on time fall back to comparing ids, flipped by the sort order.
 */
package com.cybezo.file.bookmark;

import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.sort.Sort;

public class BookMarkSort extends Sort {
    public BookMarkSort() {
        super(Type.time, Order.desc);
    }

    /**
     * With the default descending order, a pinned bookMark1 against an unpinned one gives 1 × -1 =
     * -1, so the pinned item sorts first. Equal times fall back to id, which orders larger ids
     * first when descending.
     */
    public int compareBookMarks(BookMarkItem bookMark1, BookMarkItem bookMark2) {
        boolean top1 = bookMark1.isTop();
        boolean top2 = bookMark2.isTop();
        if (top1 && top2) {
            int ordered = super.compare(bookMark1, bookMark2);
            if (ordered != 0) {
                return ordered;
            } else {
                return (bookMark1.getId() > bookMark2.getId() ? 1 : -1) * (Sort.Order.asc.equals(order) ? 1 : -1);
            }
        } else if (bookMark1.isTop() || bookMark2.isTop()) {
            return (bookMark1.isTop() ? 1 : -1) * (Sort.Order.asc.equals(order) ? 1 : -1);
        } else {
            int ordered = super.compare(bookMark1, bookMark2);
            if (ordered != 0) {
                return ordered;
            } else {
                return (bookMark1.getId() > bookMark2.getId() ? 1 : -1) * (Sort.Order.asc.equals(order) ? 1 : -1);
            }
        }
    }

    protected long getSortTime(BookMarkItem bookMark) {
        return bookMark.isTop() ? bookMark.getTop() : bookMark.getCreated_at();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBookMarks((BookMarkItem) o1, (BookMarkItem) o2);
    }

    /**
     * getTime is overridden so the time Sort works with is the pin time for pinned bookmarks and
     * the creation time otherwise.
     */
    @Override
    protected long getTime(Object o) {
        return getSortTime((BookMarkItem) o);
    }

}
