/*
 * Groups media items under one directory path, and that path is also its identity: two folders
 * with the same path are equal and hash alike, whatever their items. Items keep insertion order,
 * and sorted views are fresh copies, so sorting never reorders the stored list.
 */
package com.cybezo.base.imagechoose.bean;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一个含有图片的目录
 */
public class ImageFolder {
    private final String dirPath;
    private final List<Item> items = new ArrayList<>();
    private long lastModified;

    public ImageFolder(String dirPath) {
        this.dirPath = dirPath;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public List<Item> getSortedItems(Comparator<Item> comparator) {
        List<Item> sorted = new ArrayList<>(items);
        Collections.sort(sorted, comparator);
        return sorted;
    }

    public String getDisplayName(Context context) {
        // Shows the last path segment, e.g. "/sdcard/DCIM/Camera" gives "Camera".
        return new File(dirPath).getName();
    }

    /** 最新的一张作封面 */
    public String getCoverPath() {
        List<Item> sorted = getSortedItems(new MediaComparator());
        // Sorts a copy newest first and takes the head, or returns null for an empty folder.
        return sorted.isEmpty() ? null : sorted.get(0).getPath();
    }

    public int getCount() {
        return items.size();
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageFolder && dirPath.equals(((ImageFolder) o).dirPath);
    }

    @Override
    public int hashCode() {
        return dirPath.hashCode();
    }
}
