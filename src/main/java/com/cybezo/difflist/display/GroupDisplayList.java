package com.cybezo.difflist.display;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 分组显示：相邻且属于同一分组的数据前插入一次分组头部，分组头部可作为黏性头部
 */

public abstract class GroupDisplayList<T> extends BaseDisplayList<T> {

    private final Set<Object> groupHeaders = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    /**
     * @return the group of the data item at the index, or null if it belongs to none
     */
    public abstract GroupNode forGroup(T item, int index);

    /**
     * Inserts the rows that start a group before its first item, at data index.
     */
    protected boolean insertGroup(GroupNode groupNode, int index) {
        insertWithoutAsync(groupNode.getHeader());
        groupHeaders.add(groupNode.getHeader());
        return true;
    }

    @Override
    protected void onDisplay() {
        groupHeaders.clear();
        GroupNode current = null;
        for (int i = 0; i < size(); i++) {
            T item = get(i);
            GroupNode node = forGroup(item, i);
            if (node != null && !node.equals(current) && insertGroup(node, i)) {
                current = node;
            }
            insertWithoutAsync(item);
        }
    }

    @Override
    public Object getStickyHeader(int position) {
        for (int i = position; i >= 0; i--) {
            Object row = getDisplayItem(i);
            if (groupHeaders.contains(row)) {
                return row;
            }
        }
        return null;
    }
}
