package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.LogicComponent;

/**
 * Draws a logic component as a plain box titled with its name; a hidden one takes no room.
 */
public class DefaultLogicUI extends BasicLogicUI {

    public DefaultLogicUI(FragmentViewer viewer, LogicComponent c, Drawer d) {
        super(viewer, c, d);
    }

    public void setDimensions(Graphics g) {
        PlainBox.setSize(this, g, component.getName());
        if (!isVisible()) {
            setWidth(0);
            setHeight(0);
        }
        super.setDimensions(g);
    }

    boolean isOutside(int x, int y, Graphics g) {
        return false;
    }
}
