/*
 * Fixes its leaf flag once, in the constructor, by walking parent handles that are
 * NodeWithChildren, starting from the parent's node. isLeaf returns that stored value, and every
 * instance reports itself selectable.
 */
package com.quavadex.launcher;

/**
 * Node created without a parent; it is a leaf when any node up its parent chain is one.
 */
public final class TopLevelNode extends Node {

    public final boolean leaf;

    public TopLevelNode() {
        super(true);
        initParent(null);
        boolean leaf;
        ViewParent2 parent = getParentHandle();
        leaf = false;
        NodeWithChildren parentNode = parent instanceof NodeWithChildren ? (NodeWithChildren) parent : null;
        if (parentNode != null) {
            Node node = parentNode.getNode();
            // Example: if the parent's node is not a leaf but the next node up is, the flag is
            // true. The walk stops at the first handle that is not a NodeWithChildren, leaving
            // false if no leaf was met.
            while (true) {
                if (node.isLeaf()) {
                    leaf = true;
                    break;
                }
                ViewParent2 viewParent = node.getParentHandle();
                NodeWithChildren nodeWithChildren = viewParent instanceof NodeWithChildren ? (NodeWithChildren) viewParent : null;
                if (nodeWithChildren == null) break;
                node = nodeWithChildren.getNode();
            }
        }
        this.leaf = leaf;
    }

    @Override
    public final boolean isLeaf() {
        return leaf;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }
}
