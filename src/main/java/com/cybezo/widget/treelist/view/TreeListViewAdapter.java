/*
 * Abstract RecyclerView adapter that keeps a MultiTree and mirrors its visible pre-order rows in
 * visibleData, which backs getItem and getItemCount. Each change follows the same order: measure
 * what is visible if needed, change the tree, rebuild visibleData with getAllData, then find the
 * node in the new list to send a ranged notification. When the node is no longer visible, it falls
 * back to notifyDataSetChanged. initTree must run first; before that, the methods that check tree
 * for null do nothing. Subclasses create and bind the view holders.
 */
package com.cybezo.widget.treelist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cybezo.widget.treelist.been.MultiTree;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeList view Adapter处理
 *
 */
public abstract class TreeListViewAdapter<T> extends RecyclerView.Adapter {
    protected MultiTree<T> tree;
    protected Context context;

    protected List<T> visibleData = new ArrayList<T>();

    public TreeListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * 指定位置的数据
     */
    public T getItem(int position) {
        return visibleData.get(position);
    }

    public List<T> getVisibleData() {
        return visibleData;
    }

    public void removeNode(T node) {
        if (tree != null) {
            // Counted before removal, while the subtree is still in the tree; afterwards the node
            // could not be found.
            int descendant = tree.getDescendantCount(node);
            tree.removeNode(node);
            visibleData = tree.getAllData();
            // After removal the node is found here only if an equal value is still visible
            // elsewhere; otherwise the whole list is refreshed.
            int position = visibleData.indexOf(node);
            if (position >= 0) {
                int newSize = descendant + 1;
                notifyItemRangeRemoved(position, newSize);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void initTree(T root, List<T> t) {
        // The root starts expanded, so the root and its direct children are visible at once; this
        // constructor also turns on cascading collapse.
        tree = new MultiTree<T>(root, true);
        ArrayList<T> children = new ArrayList<T>();
        if (t != null) {
            for (int i = 0; i < t.size(); i++) {
                children.add(t.get(i));
            }
            tree.addChildren(root, children);
        }
        visibleData = tree.getAllData();
        notifyDataSetChanged();
    }

    public void toggle(T folder, List<T> children) {
        if (tree != null) {
            // Collapses an expanded folder; otherwise replaces its children with the given list
            // and expands it.
            boolean currentExpanded = tree.isExpanded(folder);
            if (currentExpanded) {
                collapse(folder);
            } else {
                addChildren(folder, children);
            }
        }

    }

    public boolean isExpanded(T folder) {
        if (tree != null) {
            return tree.isExpanded(folder);
        }
        return false;
    }

    public int getLevel(T folder) {
        return tree != null ? tree.getLevel(folder) : 0;
    }

    public void addChildren(T node, List<T> children) {
        if (tree != null) {
            // An expanded node is collapsed first, so its old visible rows are reported removed
            // before the new children are reported inserted.
            boolean currentExpanded = isExpanded(node);
            if (currentExpanded) {
                collapse(node);
            }
            tree.expandWithChildren(node, children);
            visibleData = tree.getAllData();
            int position = visibleData.indexOf(node);
            if (position >= 0) {
                notifyItemChanged(position);
                // New children start collapsed, so each one is a single row right after the node;
                // a node at position 4 with 3 children inserts rows 5 to 7.
                notifyItemRangeInserted(position + 1, children.size());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void collapse(T node) {
        // Counted before collapsing, while the descendants are still visible; afterwards the count
        // would be 0.
        int size = tree.getDescendantCount(node);
        tree.collapse(node);
        visibleData = tree.getAllData();
        System.out.println(" ====================>>>>>>>>>> mTreeListSize : " + visibleData.size());
        int position = visibleData.indexOf(node);
        System.out.println(" ====================>>>>>>>>>> indexValue " + position + " size " + size);
        // The ranged path needs at least one row after the node; if the node is the last visible
        // row after collapsing, the whole list is refreshed instead.
        if (position >= 0 && (position + 1 < visibleData.size())) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, size);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return visibleData != null ? visibleData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an item's id changes whenever rows above it are inserted
        // or removed.
        return position;
    }

}
