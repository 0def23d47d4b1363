package wizard.rule.gui;

import java.awt.Graphics;

/**
 * Draws a component as a plain box: a title bar with the component's title over a body.
 */
public class PlainBox {
    private static final int PAD = 4;

    /**
     * The height of the title bar for the current font.
     */
    public static int getTopHeight(Graphics g) {
        return g.getFontMetrics().getHeight() + PAD;
    }

    /**
     * The width a box needs for the title.
     */
    public static int getWidth(Graphics g, String title) {
        return g.getFontMetrics().stringWidth(title) + 2 * PAD;
    }

    /**
     * Draws the box of ui with its top left corner at (x, top), in the colours of the ui.
     */
    public static void paint(Graphics g, RuleComponentUI ui, int x, int top, String title) {
        int w = ui.getWidth();
        int h = ui.getHeight();
        int th = Math.min(h, getTopHeight(g));
        g.setColor(ui.getBodyColor());
        g.fillRect(x, top, w, h);
        g.setColor(ui.getTitleColor());
        g.fillRect(x, top, w, th);
        g.setColor(ui.getOutlineColor());
        g.drawRect(x, top, w - 1, h - 1);
        g.drawLine(x, top + th, x + w - 1, top + th);
        g.setColor(ui.getTextColor());
        g.drawString(title, x + PAD, top + th - PAD / 2 - g.getFontMetrics().getDescent());
    }

    /**
     * Sizes ui as a box of one title line.
     */
    public static void setSize(RuleComponentUI ui, Graphics g, String title) {
        ui.setWidth(getWidth(g, title));
        ui.setHeight(getTopHeight(g));
    }
}
