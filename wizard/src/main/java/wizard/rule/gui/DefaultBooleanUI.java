package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.BooleanComponent;

/**
 * Draws a boolean condition as a plain box titled with its name and value.
 */
public class DefaultBooleanUI extends BasicBooleanUI {

    public DefaultBooleanUI(FragmentViewer viewer, BooleanComponent c, Drawer d) {
        super(viewer, c, d);
    }

    public void setDimensions(Graphics g) {
        PlainBox.setSize(this, g, getTitle());
        super.setDimensions(g);
    }

    public String getTitle() {
        return component.toString();
    }

    boolean isOutside(int x, int y, Graphics g) {
        return false;
    }
}
