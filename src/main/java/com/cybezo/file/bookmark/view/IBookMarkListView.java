package com.cybezo.file.bookmark.view;

import com.cybezo.model.bookmark.IBookMarkBean;

/**
 * The frequently-used list: also told when a bookmark leaves the list.
 */
public interface IBookMarkListView extends IBookMarkView {
    void onBookMarkRemoved(IBookMarkBean bean, boolean fromCache);
}
