package com.cybezo.model.bookmark;

/**
 * A list entry that stands for a frequently used item.
 */
public interface BookMarkProxy {
}
