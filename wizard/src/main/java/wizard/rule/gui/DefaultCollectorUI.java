package wizard.rule.gui;

import java.awt.Graphics;
import java.awt.Component;
import java.awt.event.MouseEvent;

import wizard.rule.CollectorComponent;

/**
 * Draws a collector as a plain box titled with its name.
 */
public class DefaultCollectorUI extends BasicCollectorUI {

    public DefaultCollectorUI(FragmentViewer viewer, CollectorComponent c, Drawer d) {
        super(viewer, c, d);
    }

    public void setDimensions(Graphics g) {
        PlainBox.setSize(this, g, component.getName());
        super.setDimensions(g);
    }

    boolean isOutside(int x, int y, Graphics g) {
        return false;
    }

    /**
     * The right end of the title, as wide as it is high, is the trigger point marker.
     */
    public boolean popup(Component invoker, MouseEvent e) {
        Graphics g = viewer.getGraphics();
        int x = e.getX() - getRuleViewerUI().originX;
        triggerSelected = g != null && x >= getX() + getWidth() - PlainBox.getTopHeight(g);
        if (g != null) g.dispose();
        return super.popup(invoker, e);
    }

    void process(MouseEvent e) {
    }
}
