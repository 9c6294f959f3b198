package com.cybezo.difflist.stickyheader.exposed;

/**
 * 黏性head接口（{@link #getStickyHeader(int)}方法必须实现）
 */

public interface StickyHeaderHandler {


    /**
     * obtain the header item of the list at the specified position
     * Must be implemented
     * @param position The position to query for the header item.
     * @return The header item of the list at the specified position
     */
    Object getStickyHeader(int position);

}
