/*
 * Renders each tree row as a label with text and a file or folder icon, followed by extra per-node
 * icons. setNodeIcons records icon lists keyed by the node's user-object text and grows a shared
 * pool of JLabels to the largest count seen. For each row, getTreeCellRendererComponent fills the
 * pool from the matching entry or clears it, and remembers the selection flag; paint then draws
 * the background, the label and the extra icons side by side. One instance serves every row, so
 * every call resets the state left by the previous row.
 */
package com.ellelia.gui;

import com.ellelia.util.ParaSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * A TreeCellRenderer which paints the node label followed by
 * additional icons registered for the node.
 */
public class CellRenderer extends JPanel implements TreeCellRenderer {

    /**
     * Keys looked up in UIManager for the current look and feel's tree colours and icons.
     */
    private static final String NL_TREE_TEXT_FG = "Tree.textForeground";
    private static final String NL_TREE_SELECTION_FG = "Tree.selectionForeground";
    private static final String NL_TREE_SELECTION_BC = "Tree.selectionBorderColor";
    private static final String NL_TREE_TEXT_BACKGROUND2 = "Tree.textBackground";
    private static final String NL_TREE_SELECTION_BACKGROUND = "Tree.selectionBackground";
    private static final String NL_TREE_CLOSED_ICON = "Tree.closedIcon";
    private static final String NL_TREE_OPEN_ICON = "Tree.openIcon";
    private static final String NL_IMAGES_FILE_GIF = "/images/file.gif";
    private static final String NL_FILE_GIF = "file.gif";
    private static final String NL_DOT_GIF = ".gif";
    private static final String NL_IMAGES = "/images/";
    private static final String NL_INSTALL_ROOT = "install.root";

    private static final String NL_TREE_TEXT_BACKGROUND = "Tree.textBackground";

    /**
     * Set by getTreeCellRendererComponent and read by paint, so painting reflects the row rendered
     * last.
     */
    protected boolean selected = false;

    protected JLabel label;

    protected class NodeIcons {
        /**
         * The key is the user object's text at registration time; later changes to the user object
         * are not picked up.
         */
        protected Vector icons = new Vector(); //vector of image icons

        protected IconMutableTreeNode amtn = null; //current tree node

        protected String value; //tree node value

        protected boolean done = false;

        public NodeIcons(IconMutableTreeNode node, Vector v) {
            icons = v;
            amtn = node;
            value = node.getUserObject().toString();
        }
    }

    protected Vector nodesIcons; //vector of added NodeIcons

    /**
     * Shared across all nodes; its size is the largest number of icons registered for any node,
     * and it never shrinks.
     */
    protected Vector lv; //vector of JLabels used for painting icons

    protected class CellMouseListener extends MouseAdapter {
        public void mouseReleased(MouseEvent e) {
            System.out.println("" + e.getX() + "," + e.getY());
        }

        public void mousePressed(MouseEvent e) {
            System.out.println("" + e.getX() + "," + e.getY());
        }
    }

    public MouseListener getCellMouseListener() {
        return new CellMouseListener();
    }

    public CellRenderer() {
        super();

        setLayout(new FlowLayout());
        setBackground((UIManager.getColor(NL_TREE_TEXT_BACKGROUND)));

        label = new JLabel();
        lv = new Vector();
        nodesIcons = new Vector();
        add(label);
    }

    /**
    * sets the icons in the tree node
    * @param icons contains the icons names, not the icons
    */
    public void setNodeIcons(IconMutableTreeNode node, Vector icons) {
        Vector ic = new Vector();
        for (int i = 0; i < icons.size(); i++) {
            // Each name becomes an image path: the install.root property, then "/images/", the
            // name and ".gif", so a name "lock" loads <root>/images/lock.gif.
            ImageIcon icon = new ImageIcon(ParaSystem.getProperty(NL_INSTALL_ROOT) + NL_IMAGES
                                           + (String) icons.elementAt(i) + NL_DOT_GIF);
            ic.addElement(icon);
        }
        NodeIcons ni = new NodeIcons(node, ic);
        // Registering the same node twice adds a second entry; getNodeIcons returns the first
        // match, while rendering ends with the icons of the last match.
        nodesIcons.addElement(ni);
        addLabels(icons);
    }

    /**
    * Gets NodeIcons from vector
    * @param value is a name of a tree node
    * @return vector with icons of a tree node
    */
    public Vector getNodeIcons(String value) {
        // Linear search by exact string equality; returns null when no node has that text.
        for (int i = 0; i < nodesIcons.size(); i++) {
            if (((NodeIcons) nodesIcons.elementAt(i)).value.equals(value)) {
                return ((NodeIcons) nodesIcons.elementAt(i)).icons;
            }
        }
        return null;
    }

    private void addLabels(Vector icons) {
        // Example: with 2 pooled labels and 3 icon names, one label is created at index 2; with 3
        // or fewer names nothing is added.
        if (icons.size() > lv.size()) {
            for (int i = lv.size(); i < icons.size(); i++) {
                JLabel l = new JLabel();
                lv.addElement(l);
                add(l);
            }
        } else {
            return;
        }
    }

    /**
     * Displays the icons associated with this Node.
     * 
     * @param tree
     *            the tree being rendered
     * @param value
     *            the Object being rendered
     * @param sel
     *            true = rendered with highlight
     * @param expanded
     *            true = is expanded
     * @param leaf
     *            true = has no children
     * @param row
     *            the rendered row
     * @param hasFocus
     *            true = focus is on the tree
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        tree.setRowHeight(21);
        String s = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);

        label.setText(s);

        label.setHorizontalAlignment(JLabel.LEFT);
        // Leaves use the file image under the install root; inner nodes use the look-and-feel open
        // or closed folder icon.
        if (leaf) {
            label.setIcon(new ImageIcon(NL_FILE_GIF)); //set default icon
            label.setIcon(new ImageIcon(ParaSystem.getProperty(NL_INSTALL_ROOT) + NL_IMAGES_FILE_GIF));
        } else {
            if (expanded) {
                label.setIcon(UIManager.getIcon(NL_TREE_OPEN_ICON));
            } else {
                label.setIcon(UIManager.getIcon(NL_TREE_CLOSED_ICON));
            }
        }

        NodeIcons ni = null;
        // Every entry is visited, and each one whose key equals the row text overwrites the pooled
        // icons.
        for (int i = 0; i < nodesIcons.size(); i++) {
            ni = (NodeIcons) nodesIcons.elementAt(i);
            if (ni.value.equals(value.toString())) {
                for (int j = 0; j < ni.icons.size(); j++) {
                    ((JLabel) lv.elementAt(j)).setIcon((ImageIcon) ni.icons.elementAt(j));
                }
                // Clears the pooled labels beyond this node's icon count so icons from a
                // previously rendered row do not linger.
                for (int j = ni.icons.size(); j < lv.size(); j++) {
                    ((JLabel) lv.elementAt(j)).setIcon(null);
                }
            } else {
                // Without this check, a later non-matching entry would wipe the icons a matching
                // entry had just set; rows with no registered icons get all labels cleared.
                if (!hasValue(value.toString())) {
                    for (int j = 0; j < lv.size(); j++) {
                        ((JLabel) lv.elementAt(j)).setIcon(null);
                    }
                }
            }
        }
        selected = sel;
        return this;
    }

    private boolean hasValue(String s) {
        for (int i = 0; i < nodesIcons.size(); i++) {
            if (((NodeIcons) nodesIcons.elementAt(i)).value.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paints the background of the Rectangle and its currently associated
     * Icons.
     * 
     * @param g
     */
    public void paint(Graphics g) {
        Color bColor = null;
        if (selected) {
            bColor = (UIManager.getColor(NL_TREE_SELECTION_BACKGROUND));
        } else {
            bColor = (UIManager.getColor(NL_TREE_TEXT_BACKGROUND));
        }
        g.setColor(bColor);

        // Starts the fill after the icon and gap, so only the text area is highlighted; a 16-pixel
        // icon with a 4-pixel gap fills from x = 20.
        int offset = label.getIcon().getIconWidth() + label.getIconTextGap();
        g.fillRect(offset, 0, label.getWidth() - 1 - offset, label.getHeight() - 1);
        if (selected) {
            g.setColor(UIManager.getColor(NL_TREE_SELECTION_BC));
            // A selected row gets a border around the whole label as well as the selection
            // colours.
            g.drawRect(0, 0, label.getWidth() - 1, label.getHeight() - 1);
            label.setForeground(UIManager.getColor(NL_TREE_SELECTION_FG));
        } else {
            label.setForeground(UIManager.getColor(NL_TREE_TEXT_FG));
        }
        label.paint(g);

        // Extra icons start 4 pixels past the label and are spaced 4 pixels apart. Example: a
        // 100-wide label with two 16-pixel icons sizes the first label to 120 with right
        // alignment, so its icon lands at 104..120, then offset becomes 124 and the second label
        // is sized to 140.
        offset = label.getWidth() + 4;
        JLabel l = null;
        for (int j = 0; j < lv.size(); j++) {
            l = (JLabel) lv.elementAt(j);
            if (l.getIcon() != null) {
                l.setHorizontalAlignment(JLabel.RIGHT);
                l.setSize(new Dimension(offset + l.getIcon().getIconWidth(), l.getIcon().getIconHeight()));
                offset += l.getIcon().getIconWidth() + 4;
                l.paint(g);
            }
        }
    }

}
