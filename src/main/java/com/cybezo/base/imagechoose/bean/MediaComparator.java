/*
 * Orders items by modification time, newest first, by swapping the arguments to Long.compare.
 */
package com.cybezo.base.imagechoose.bean;

import java.util.Comparator;

/**
 * 新的在前
 */
public class MediaComparator implements Comparator<Item> {
    @Override
    public int compare(Item lhs, Item rhs) {
        return Long.compare(rhs.getDateModified(), lhs.getDateModified());
    }
}
