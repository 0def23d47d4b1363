package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.ChoiceComponent;

/**
 * Draws a choice condition as a plain box titled with its name.
 */
public class DefaultChoiceUI extends BasicChoiceUI {

    public DefaultChoiceUI(FragmentViewer viewer, ChoiceComponent c, Drawer d) {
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
