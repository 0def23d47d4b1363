package wizard.rule.gui;

import java.awt.Graphics;

import wizard.rule.OutputComponent;

/**
 * Draws a output as a plain box titled with its target and text.
 */
public class DefaultOutputUI extends BasicOutputUI {

    public DefaultOutputUI(FragmentViewer viewer, OutputComponent c, Drawer d) {
        super(viewer, c, d);
    }

    public void setDimensions(Graphics g) {
        PlainBox.setSize(this, g, getTitle());
        super.setDimensions(g);
    }

    public String getTitle() {
        return oc.getTarget() + ": " + oc.getText();
    }

    boolean isOutside(int x, int y, Graphics g) {
        return false;
    }
}
