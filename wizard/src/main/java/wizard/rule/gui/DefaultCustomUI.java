package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.CustomComponent;

/**
 * Draws a custom component as a plain box titled with its name.
 */
public class DefaultCustomUI extends BasicCustomUI {

    public DefaultCustomUI(FragmentViewer viewer, CustomComponent c, Drawer d) {
        super(viewer, c, d);
    }

    public void setDimensions(Graphics g) {
        PlainBox.setSize(this, g, component.getName());
        super.setDimensions(g);
    }

    boolean isOutside(int x, int y, Graphics g) {
        return false;
    }
}
