/*
 * Sorts java.io.File objects by name, length or last-modified time, as the base Sort selects.
 */
package com.cybezo.model.sort;

import java.io.File;

public class FileSort extends Sort<File> {
    public FileSort(Sort.Type type, Sort.Order order) {
        super(type, order);
    }

    @Override
    protected String getName(File file) {
        // A null file gives a null name, and the comparator treats that as equal to any name.
        return file != null ? file.getName() : null;
    }

    @Override
    protected long getSize(File file) {
        return file != null ? file.length() : 0;
    }

    @Override
    protected long getTime(File file) {
        return file != null ? file.lastModified() : 0;
    }
}
