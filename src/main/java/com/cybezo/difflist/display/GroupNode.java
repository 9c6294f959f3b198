/*
 * Group key used by GroupDisplayList: nodes are equal when their headers are equal, so runs of
 * items mapped to equal nodes get one header row. The header must be non-null for equals and
 * hashCode.
 */
package com.cybezo.difflist.display;

/**
 * 分组：以其头部项区分
 */

public class GroupNode {
    private final Object header;

    public GroupNode(Object header) {
        this.header = header;
    }

    public Object getHeader() {
        return header;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GroupNode && header.equals(((GroupNode) obj).header);
    }

    @Override
    public int hashCode() {
        return header.hashCode();
    }
}
