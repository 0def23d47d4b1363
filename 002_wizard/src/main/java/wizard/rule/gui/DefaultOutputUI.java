package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.OutputComponent;

/**
 * Draws a output as a plain box titled with its name.
 */
public class DefaultOutputUI extends BasicOutputUI {

    public DefaultOutputUI(FragmentViewer viewer, OutputComponent c, Drawer d) {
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
