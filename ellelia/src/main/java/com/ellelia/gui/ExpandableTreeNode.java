package com.ellelia.gui;

/**
 * The common methods available to a tree node that supports remembering
 * which child nodes are expanded, so that it can restore those child
 * nodes to the same state if it or some of its children get reloaded.
 */

public interface ExpandableTreeNode
{
    /**
     * Returns true if this node is currently expanded.
     */
    boolean isExpanded();

    /**
     * Sets whether this node is currently expanded.
     * @param expanded true if the node is now expanded */
    void expandNodes(boolean expanded);

    /**
     * Returns the total number of nodes in this subtree (not including
     * this node) that are expanded.
     */
    int getExpandedNodesCount();
}
