/*
 * Tree node that keeps its ActiveTree so doActivate can reach the tree's CellRenderer. On
 * activation it prints the user object, asks the renderer for icons keyed by the user object's
 * string, and if there are any, prints the mouse position turned into screen coordinates.
 */
package com.ellelia.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class IconMutableTreeNode extends ActiveMutableTreeNode {

    protected ActiveTree tree;

    public IconMutableTreeNode() {
        super();
    }

    public IconMutableTreeNode(Object userObject) {
        super(userObject);
    }

    public IconMutableTreeNode(Object userObject, ActiveTree t) {
        super(userObject);
        tree = t;
    }

    public IconMutableTreeNode(Object userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    public void setTree(ActiveTree t) {
        tree = t;
    }

    /**
     * tree must be set through the constructor or setTree, and the tree must be on screen for
     * getLocationOnScreen to succeed.
     */
    public void doActivate(MouseEvent e) {
        System.out.println(getUserObject());
        CellRenderer cr = (CellRenderer) tree.getCellRenderer();
        Vector icons = cr.getNodeIcons(getUserObject().toString());
        if (icons != null) {
            Point p = tree.getLocationOnScreen();
            p.translate(e.getX(), e.getY());
            System.out.println(p);
        }
    }

}
