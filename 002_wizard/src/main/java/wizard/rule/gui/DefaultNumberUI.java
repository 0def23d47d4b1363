package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.NumberComponent;

/**
 * Draws a number condition as a plain box titled with its name.
 */
public class DefaultNumberUI extends BasicNumberUI {

    public DefaultNumberUI(FragmentViewer viewer, NumberComponent c, Drawer d) {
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
