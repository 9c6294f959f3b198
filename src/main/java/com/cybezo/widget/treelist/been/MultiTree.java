/*
 * Holds a tree of values under one root and answers every query by value: each public method first
 * finds the node with a depth-first search that compares data with equals, so values should be
 * distinct, and the first match in pre-order wins. Children are added by wrapping values in
 * TreeNode objects whose level is the parent's level plus one. Expanded flags decide what
 * getDataList returns, which is a pre-order walk that only descends into expanded nodes. When
 * cascadeCollapse is set, which the two-argument constructor does, collapsing a node also
 * collapses every node below it.
 */
package com.cybezo.widget.treelist.been;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多树结构
 */
public class MultiTree<V> {
    /**
     * Created in the constructor and never reassigned; removeNode cannot remove it because its
     * parent is null.
     */
    private TreeNode<V> root;
    private int nodeCount = 0;
    /**
     * When true, collapsing clears the flag on the whole subtree, so expanding the node again
     * shows all of its children collapsed.
     */
    private boolean cascadeCollapse = false;

    public MultiTree(V root, boolean rootExpanded) {
        this(root, rootExpanded, true);
    }

    /**
     * 树的结构
     */
    public MultiTree(V root, boolean rootExpanded, boolean cascadeCollapse) {
        // The root has no parent, so its level is 0; rootExpanded decides whether getAllData lists
        // anything below it.
        this.root = new TreeNode<V>(this, root, null, rootExpanded);
        this.cascadeCollapse = cascadeCollapse;
    }

    /**
     * 在子树中查找数据对应的节点，找不到时返回 null
     */
    private TreeNode<V> findNode(TreeNode<V> currentNode, V data) {
        // The current node is tested before its children, so a value that occurs twice resolves to
        // the occurrence met first in pre-order.
        if (currentNode.data.equals(data)) {
            return currentNode;
        }
        TreeNode<V> result = null;
        if (currentNode.children.size() > 0) {
            Iterator<TreeNode<V>> iter = currentNode.children.iterator();
            while (iter.hasNext()) {
                TreeNode<V> subNode = iter.next();
                // Returns as soon as one subtree reports a match, so later siblings are not
                // searched.
                result = findNode(subNode, data);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private void collectData(TreeNode<V> currentNode, List<V> consumer) {
        // The node itself is always added, even when collapsed; a collapsed node hides its whole
        // subtree whatever the flags below it are.
        consumer.add(currentNode.data);

        if (currentNode.expanded) {
            Iterator<TreeNode<V>> iter = currentNode.children.iterator();
            while (iter.hasNext()) {
                TreeNode<V> subNode = iter.next();
                collectData(subNode, consumer);
            }
        }
    }

    private void setNodeExpanded(TreeNode<V> treeNode, boolean expanded) {
        if (treeNode == null) {
            return;
        }

        // Expanding touches only this node, so descendants keep their own flags and an expanded
        // grandchild shows its children again.
        if (expanded == true) {
            treeNode.expanded = true;
        } else {
            treeNode.expanded = false;
            if (cascadeCollapse == true && treeNode.children.size() > 0) {
                Iterator<TreeNode<V>> iter = treeNode.children.iterator();
                while (iter.hasNext()) {
                    TreeNode<V> tempTreeNode = iter.next();
                    if (tempTreeNode != null) {
                        setNodeExpanded(tempTreeNode, false);
                    }
                }
            }
        }
    }

    /**
     * Appends after any existing children without checking for duplicates, leaves the expanded
     * flag unchanged, and does nothing for a value not in the tree; new children start collapsed.
     */
    public void addChildren(V node, List<V> children) {
        TreeNode<V> treeNode = findNode(root, node);
        if (treeNode != null) {
            Iterator<V> iter = children.iterator();
            while (iter.hasNext()) {
                V child = iter.next();
                TreeNode<V> childNode = new TreeNode<V>(this, child, treeNode);
                treeNode.children.add(childNode);
            }
        }
    }

    public void replaceChildren(V node, List<V> children) {
        TreeNode<V> treeNode = findNode(root, node);
        if (treeNode != null) {
            // Old children and their whole subtrees are dropped, so their expanded state and
            // grandchildren are lost.
            treeNode.children.clear();
            Iterator<V> iter = children.iterator();
            while (iter.hasNext()) {
                V child = iter.next();
                TreeNode<V> childNode = new TreeNode<V>(this, child, treeNode);
                treeNode.children.add(childNode);
            }
        }
    }

    public void expandWithChildren(V node, List<V> children) {
        TreeNode<V> treeNode = findNode(root, node);
        if (treeNode != null) {
            // Sets the flag first; replaceChildren then runs its own findNode and reaches the same
            // node again.
            treeNode.expanded = true;
            this.replaceChildren(node, children);
        }
    }

    public boolean isExpanded(V node) {
        TreeNode<V> treeNode = findNode(root, node);
        // A value not in the tree reports false.
        return (treeNode != null && treeNode.expanded);
    }

    public boolean hasChildren(V node) {
        return getChildCount(node) > 0 ? true : false;
    }

    /**
     * Returns 0 for the root and also for a value not in the tree, so the two cases look the same
     * to a caller.
     */
    public int getLevel(V node) {
        TreeNode<V> treeNode = findNode(root, node);
        if (treeNode != null) {
            return treeNode.level;
        }
        return 0;
    }

    public void removeNode(V node) {
        TreeNode<V> treeNode = findNode(root, node);
        // The detached node keeps its own children. List.remove matches through TreeNode.equals,
        // which compares data only.
        if (treeNode != null && treeNode.parent != null) {
            treeNode.parent.children.remove(treeNode);
            treeNode.parent = null;
        }
    }


    /**
     * 返回 指定节点的子节点的数量
     */
    public int getChildCount(V node) {
        TreeNode<V> treeNode = findNode(root, node);
        if (treeNode != null) {
            return treeNode.children.size();
        }
        return 0;
    }

    /**
     * 以深度优先遍历(指定节点下的)树的所有数据
     */
    public List<V> getDataList(V node) {
        // Returns an empty list for an unknown value; otherwise the start node is always the first
        // element.
        List<V> data = new ArrayList<V>();
        TreeNode<V> treeNode = findNode(root, node);
        if (treeNode != null) {
            collectData(treeNode, data);
        }
        return data;
    }

    /**
     * Starts from the root, so the result is exactly the visible rows of the whole tree.
     */
    public List<V> getAllData() {
        return getDataList(root.data);
    }

    public void setExpanded(V node, boolean expanded) {
        TreeNode<V> treeNode = findNode(root, node);
        setNodeExpanded(treeNode, expanded);
    }

    public void collapse(V node) {
        setExpanded(node, false);
    }

    public int getDescendantCount(V node) {
        List<V> dataList = getDataList(node);
        // The list includes the start node, so one is subtracted. An expanded node with two
        // collapsed children gives a list of 3 and a count of 2. An unknown value gives an empty
        // list, and the guard returns 0 instead of -1. Only visible descendants are counted.
        return dataList.size() - 1 > 0 ? dataList.size() - 1 : 0;
    }

    /**
     * Uses raw types for tree, parent and children. equals compares data only, which removeNode's
     * List.remove depends on.
     */
    static class TreeNode<T> {
        final MultiTree tree;
        int level;
        T data;
        TreeNode parent;
        List children;
        boolean expanded;

        public TreeNode(MultiTree tree, T data, TreeNode parent) {
            this(tree, data, parent, false);
        }

        /**
         * 多树结构 <code>tree</code>
         */
        public TreeNode(MultiTree tree, T data, TreeNode parent, boolean expanded) {
            this.tree = tree;
            // Depth is fixed when the node is built, so the root is 0, its children 1, and so on.
            this.level = (parent == null) ? 0 : parent.level + 1;
            this.data = data;
            this.parent = parent;
            this.expanded = expanded;
            this.children = new ArrayList();
        }

        /**
         * 当对象的具体值相等时，则判断为同一对象
         */
        @Override
        public boolean equals(Object object) {
            if (object == null || !(object instanceof TreeNode)) {
                return false;
            }
            TreeNode<T> treeNode = (TreeNode<T>) object;
            return treeNode.data.equals(this.data);
        }
    }
}
