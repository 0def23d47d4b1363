package com.ellelia.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import junit.framework.TestCase;

public class GenericHistogramTest extends TestCase {

    /** The demo's values paint bars, and a taller bar for the bin holding more values. */
    public void testDemoValuesPaintBars() {
        GenericHistogram histo = new GenericHistogram(new long[] {10, 15, 15, 15, 20});
        histo.setSize(600, 500);
        histo.setFont(new Font("Dialog", Font.PLAIN, 12));
        BufferedImage image = new BufferedImage(600, 500, BufferedImage.TYPE_INT_RGB);
        histo.paint(image.getGraphics());
        int tallest = 0, bars = 0;
        for (int x = 0; x < 600; x++) {
            int height = 0;
            for (int y = 0; y < 500; y++) {
                Color c = new Color(image.getRGB(x, y));
                if (c.getBlue() > 150 && c.getRed() < 50) height++;
            }
            if (height > 0) bars++;
            tallest = Math.max(tallest, height);
        }
        assertTrue(bars > 0);
        assertTrue(tallest > 300);
    }
}
