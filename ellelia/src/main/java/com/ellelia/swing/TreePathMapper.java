package com.ellelia.swing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Create a path in a (probably new) model which matches the original path.
 * match is invoked for each node in the path, one level at a time.
 */
public abstract class TreePathMapper {
    JTree tree;

    public TreePathMapper(JTree tree) {
        this.tree = tree;
    }

    /**
     * Return a TreePath within the tree object based on the given trepath.
     * Simple implementation -- probably should be overriden.
     */
    public TreePath remap(TreePath path) {
        // The first path component is skipped, and the current model's root stands in for it. Each
        // level takes the first child that matches. The method returns null at the first level
        // with no match.
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        TreePath ret = new TreePath(root);
        for (int i = 1; i < path.getPathCount(); ++i) {
            Object component = path.getPathComponent(i);
            boolean hit = false;
            for (int j = 0; j < model.getChildCount(root); ++j) {
                Object child = model.getChild(root, j);
                if (match(component, child)) {
                    root = child;
                    ret = ret.pathByAddingChild(child);
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                return null;
            }
        }
        return ret;
    }

    /**
     * Return whether the given path component matches the given child node of the tree's model.
     */
    public abstract boolean match(Object pathComponent, Object child);
}
