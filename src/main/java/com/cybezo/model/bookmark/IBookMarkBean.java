package com.cybezo.model.bookmark;

/**
 * Something that can be marked as frequently used.
 */
public interface IBookMarkBean {

    BookMarkType getBookMarkType();

    long getItemId();

    void setMarked(boolean marked);
}
