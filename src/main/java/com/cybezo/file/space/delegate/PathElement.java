/*
 * Holds a path row's ancestor list by reference, without copying it, plus a flag telling the row
 * whether to draw a divider.
 */
package com.cybezo.file.space.delegate;

import java.io.Serializable;
import java.util.List;

/**
 * 列表中的路径行（部门的上级路径）
 */
public class PathElement<T> implements Serializable {
    private final List<T> path;
    public final boolean showDivider;

    public PathElement(List<T> path, boolean showDivider) {
        this.path = path;
        this.showDivider = showDivider;
    }

    public List<T> getPath() {
        return path;
    }
}
