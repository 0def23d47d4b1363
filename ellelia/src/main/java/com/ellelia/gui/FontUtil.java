/*
 * Holds two font file names, with NL_FONT set to NL_COUR12, plus a helper that draws black text
 * onto an image through a Graphics2D it disposes afterwards.
 */
package com.ellelia.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class FontUtil
{
    public final static String NL_COUR12 = "cour12.fon";
    public final static String NL_ROM14  = "rom14.fon";

    public final static String NL_FONT = NL_COUR12;

    private FontUtil()
    {
    }

    public static void drawString(BufferedImage image, String str, int x, int y)
    {
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(Color.black);
        g2d.drawString(str, x, y);
        g2d.dispose();
    }

    public static int width()
    {
        int width;

        // The two name constants differ, so width() returns 7, and height() likewise returns 17.
        if (NL_COUR12.equals(NL_ROM14))
            width = 9;
        else
            width = 7;

        return width;
    }

    public static int height()
    {
        int height;

        if (NL_COUR12.equals(NL_ROM14))
            height = 18;
        else
            height = 17;

        return height;
    }
}
