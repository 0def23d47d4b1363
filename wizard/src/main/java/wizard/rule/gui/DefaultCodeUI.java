package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.CodeComponent;

/**
 * Draws a code component as a plain box titled with its name.
 */
public class DefaultCodeUI extends BasicCodeUI {

    public DefaultCodeUI(FragmentViewer viewer, CodeComponent c, Drawer d) {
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
