package wizard.rule.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JViewport;

import wizard.node.Selection;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;
import wizard.rule.RuleStatusChecker;
import wizard.rule.UndoAction;

/**
 * Shows one rule fragment as drawn by its RuleViewerUI. It keeps the selection (through the UI),
 * the undo stack of the edits, and the tab order of the component UIs.
 */
public abstract class FragmentViewer extends JComponent {

    protected RuleFragment fragment;
    protected RuleStatusChecker statusChecker;
    protected RuleViewerUI viewerUI;
    protected final Stack undoActions = new Stack();
    protected boolean dirty = true;

    /**
     * Links the UIs of the fragment's components in tab order: the head, then depth first each
     * component's children in the order they are collected.
     */
    protected final Runnable sorter = new Runnable() {
        public void run() {
            Vector order = new Vector();
            if (fragment != null && fragment.getHead() != null) {
                collect(fragment.getHead(), order);
            }
            RuleComponentUI previous = null;
            for (int i = 0; i < order.size(); i++) {
                RuleComponentUI ui = (RuleComponentUI) order.elementAt(i);
                ui.setPreviousUI(previous);
                ui.setNextUI(null);
                if (previous != null) {
                    previous.setNextUI(ui);
                }
                previous = ui;
            }
        }

        private void collect(RuleComponent c, Vector order) {
            order.add(viewerUI.getUI(c));
            Vector children = new Vector();
            c.collectChildren(children);
            for (int i = 0; i < children.size(); i++) {
                collect((RuleComponent) children.elementAt(i), order);
            }
        }
    };

    public FragmentViewer(RuleViewerUI ui) {
        viewerUI = ui;
        ui.setViewer(this);
        setFocusable(true);
        // Tab and Shift-Tab move the selection, not the focus.
        setFocusTraversalKeysEnabled(false);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                Graphics g = getGraphics();
                try {
                    if (e.isPopupTrigger()) {
                        viewerUI.popup(e, g);
                    } else {
                        viewerUI.process(e, g);
                    }
                } finally {
                    if (g != null) {
                        g.dispose();
                    }
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    Graphics g = getGraphics();
                    try {
                        viewerUI.popup(e, g);
                    } finally {
                        if (g != null) {
                            g.dispose();
                        }
                    }
                }
            }
        };
        addMouseListener(mouse);
    }

    /**
     * Binds the keys of the viewer; called once a fragment is set. None here.
     */
    protected void addKeyMappings() {
    }

    public RuleFragment getRuleFragment() {
        return fragment;
    }

    public void setRuleFragment(RuleFragment f) {
        fragment = f;
        undoActions.clear();
        addKeyMappings();
        dirty = true;
        revalidate();
        repaint();
    }

    /**
     * The fragment was edited: it is marked changed and drawn again.
     */
    public void ruleFragmentChanged() {
        if (fragment != null) {
            fragment.setDirty();
        }
        dirty = true;
        revalidate();
        repaint();
    }

    public void refreshViewer() {
        repaint();
    }

    public void runSorter() {
        sorter.run();
    }

    public RuleViewerUI getUI() {
        return viewerUI;
    }

    public Vector getCurrentSelections() {
        return viewerUI.getCurrentSelections();
    }

    public void clearCurrentSelections() {
        viewerUI.clearCurrentSelections();
    }

    public void addCurrentSelection(RuleComponentUI ui, boolean scroll) {
        viewerUI.addCurrentSelection(ui, scroll);
    }

    public void scrollToComponent(RuleComponentUI ui, boolean center) {
        Graphics g = getGraphics();
        if (ui == null || g == null) {
            if (g != null) {
                g.dispose();
            }
            return;
        }
        Rectangle r;
        try {
            r = new Rectangle(ui.getBoundingRectangle(g));
        } finally {
            g.dispose();
        }
        r.translate(viewerUI.originX, viewerUI.originY);
        if (center) {
            Dimension view = getViewportSize();
            r.grow(Math.max(0, (view.width - r.width) / 2), Math.max(0, (view.height - r.height) / 2));
        }
        scrollRectToVisible(r);
    }

    public void scrollToTop() {
        Rectangle r = getVisibleRect();
        scrollRectToVisible(new Rectangle(r.x, 0, r.width, r.height));
    }

    public void scrollToLeft() {
        Rectangle r = getVisibleRect();
        scrollRectToVisible(new Rectangle(0, r.y, r.width, r.height));
    }

    public void addUndoAction(UndoAction action) {
        if (action != null) {
            undoActions.push(action);
        }
    }

    /**
     * Takes back the last edit.
     */
    public void undoAction() {
        if (!undoActions.empty()) {
            ((UndoAction) undoActions.pop()).fire();
            ruleFragmentChanged();
        }
    }

    /**
     * The visible size of the enclosing viewport, else the size of this viewer.
     */
    public Dimension getViewportSize() {
        Container p = getParent();
        if (p instanceof JViewport) {
            return ((JViewport) p).getExtentSize();
        }
        return getSize();
    }

    public Color getBackgroundColor() {
        return Color.white;
    }

    /**
     * The languages whose properties are offered.
     */
    public abstract Selection getTargetLanguage();

    protected void paintComponent(Graphics g) {
        g.setColor(getBackgroundColor());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (dirty) {
            viewerUI.resetSize(g);
            dirty = false;
            revalidate();
        }
        viewerUI.paint(g);
    }

    public Dimension getPreferredSize() {
        return viewerUI.getSize();
    }
}
