package com.ellelia.gui;

/**
 * The common methods available to a tree that supports
 * remembering/retaining expanded nodes.
 */

public interface ExpandableTree
{
    int getBorderWidth();
    void openNodes();
}
