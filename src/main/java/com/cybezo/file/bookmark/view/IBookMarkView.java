package com.cybezo.file.bookmark.view;

import com.cybezo.model.bookmark.IBookMarkBean;

/**
 * A page told when an item was set as, or removed from, frequently used.
 */
public interface IBookMarkView {
    void onBookMarkChanged(IBookMarkBean bean, boolean isMarked);
}
