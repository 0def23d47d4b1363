package wizard.rule.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lays out and paints the subtree of one component UI (its subject): the right children (the
 * conditions) stacked to its right, the bottom children (outputs, sets) below, each joined to the
 * subject by a connector. A UI's origin is the left end of its vertical middle.
 */
public class Drawer {
    private static final int HGAP = 20;
    private static final int VGAP = 10;
    private static final int INDENT = 20;

    protected RuleComponentUI subject;
    protected Vector rightChildren = new Vector();
    protected Vector bottomChildren = new Vector();

    public void setSubject(RuleComponentUI ui) {
        subject = ui;
    }

    public RuleComponentUI getSubject() {
        return subject;
    }

    public Enumeration getRightChildren() {
        return rightChildren.elements();
    }

    public Enumeration getBottomChildren() {
        return bottomChildren.elements();
    }

    public void addRightChild(RuleComponentUI ui) {
        rightChildren.add(ui);
    }

    public void addBottomChild(RuleComponentUI ui) {
        bottomChildren.add(ui);
    }

    public void removeChild(RuleComponentUI ui) {
        rightChildren.remove(ui);
        bottomChildren.remove(ui);
    }

    public void removeRightChildren() {
        rightChildren.removeAllElements();
    }

    /**
     * Places the subject at (x, y) and its children around it; returns the size of the subtree,
     * whose top is y minus the subject's upper half.
     */
    public Dimension setOrigin(Graphics g, int x, int y) {
        subject.setOrigin(x, y);
        int top = y - subject.getLeftVertOffset(g);
        int width = subject.getWidth();
        int bottom = top + subject.getHeight();
        int childTop = top;
        for (int i = 0; i < rightChildren.size(); i++) {
            RuleComponentUI child = (RuleComponentUI) rightChildren.elementAt(i);
            int cx = x + subject.getWidth() + HGAP;
            Dimension d = child.getDrawer().setOrigin(g, cx, childTop + child.getLeftVertOffset(g));
            width = Math.max(width, cx - x + d.width);
            childTop += d.height + VGAP;
            bottom = Math.max(bottom, childTop - VGAP);
        }
        childTop = bottom + VGAP;
        for (int i = 0; i < bottomChildren.size(); i++) {
            RuleComponentUI child = (RuleComponentUI) bottomChildren.elementAt(i);
            Dimension d = child.getDrawer().setOrigin(g, x + INDENT, childTop + child.getLeftVertOffset(g));
            width = Math.max(width, INDENT + d.width);
            childTop += d.height + VGAP;
            bottom = childTop - VGAP;
        }
        return new Dimension(width, bottom - top);
    }

    /**
     * Paints the subtree shifted by (dx, dy).
     */
    public void paint(Graphics g, int dx, int dy) {
        int top = subject.getY() - subject.getLeftVertOffset(g) + dy;
        if (subject.getWidth() > 0) {
            PlainBox.paint(g, subject, subject.getX() + dx, top, subject.getTitle());
        }
        for (int i = 0; i < rightChildren.size(); i++) {
            RuleComponentUI child = (RuleComponentUI) rightChildren.elementAt(i);
            g.setColor(child.getConnectorColor());
            int fromX = subject.getRightX(g) + dx;
            int fromY = subject.getRightY(g) + dy;
            int midX = fromX + HGAP / 2;
            g.drawLine(fromX, fromY, midX, fromY);
            g.drawLine(midX, fromY, midX, child.getY() + dy);
            g.drawLine(midX, child.getY() + dy, child.getX() + dx, child.getY() + dy);
            child.getDrawer().paint(g, dx, dy);
        }
        for (int i = 0; i < bottomChildren.size(); i++) {
            RuleComponentUI child = (RuleComponentUI) bottomChildren.elementAt(i);
            g.setColor(child.getConnectorColor());
            int fromX = subject.getX() + INDENT / 2 + dx;
            g.drawLine(fromX, top + subject.getHeight(), fromX, child.getY() + dy);
            g.drawLine(fromX, child.getY() + dy, child.getX() + dx, child.getY() + dy);
            child.getDrawer().paint(g, dx, dy);
        }
    }

    /**
     * Finds the UI of the children's subtrees at (x, y).
     */
    public RuleComponentUI find(int x, int y, Graphics g) {
        for (int i = 0; i < rightChildren.size(); i++) {
            RuleComponentUI found = ((RuleComponentUI) rightChildren.elementAt(i)).find(x, y, g);
            if (found != null) {
                return found;
            }
        }
        for (int i = 0; i < bottomChildren.size(); i++) {
            RuleComponentUI found = ((RuleComponentUI) bottomChildren.elementAt(i)).find(x, y, g);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
